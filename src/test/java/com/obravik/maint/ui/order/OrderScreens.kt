package com.obravik.maint.ui.order

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obravik.maint.AppRun
import com.obravik.maint.R
import com.obravik.maint.network.Api
import com.obravik.maint.ui.order.view.IssueOrderNextActivity1
import com.obravik.maint.ui.order.view.OrderDetailActivity
import com.obravik.maint.utils.StorageUtil
import org.robolectric.shadows.ShadowDialog

/** Steps on the order screens shared by the tests of jobs 5-8. */
abstract class OrderScreens : AppRun() {

    fun <T : View> Activity.v(id: Int): T = findViewById(id)

    fun Activity.text(id: Int): String = v<TextView>(id).text.toString()

    fun Activity.shown(id: Int): Boolean = v<View>(id).visibility == View.VISIBLE

    /** The order detail as the order list opens it, once its rows have arrived. */
    fun detail(id: String): OrderDetailActivity {
        // The id and logType "1" are the extras the order list passes.
        val screen = start(OrderDetailActivity::class.java,
            Intent().putExtra("id", id).putExtra("logType", "1"))
        // Rows arrive after the detail request, so the wait is on the list.
        waitUntil("detail of $id") { screen.v<RecyclerView>(R.id.rv_list_base).adapter!!.itemCount > 0 }
        return screen
    }

    /** The next-step screen on an order kept as IssueOrderActivity keeps it before 下一步. */
    fun nextStep(id: String): IssueOrderNextActivity1 {
        // Fetches the detail directly and keeps it, so the next-step screen starts without the
        // form. An empty token is sent when there is no login.
        StorageUtil.keepOrderInfo(Api.getAPIService().orderDetail("/merchant/app/maintainLogInfo/detail",
            StorageUtil.getLoginInfo().token ?: "", hashMapOf("id" to id)).blockingFirst().data)
        return start(IssueOrderNextActivity1::class.java)
    }

    /** The view of a list item, after a layout pass. */
    fun item(list: RecyclerView, position: Int): View {
        // Idles first so pending adapter changes are applied before the layout.
        idle()
        // Rows below 4000 px are not laid out, and item() throws for them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return list.findViewHolderForAdapterPosition(position)?.itemView
            ?: throw AssertionError("no item $position in " + list.resources.getResourceEntryName(list.id))
    }

    /** The texts of a list's items, after a layout pass. */
    fun rows(list: RecyclerView): List<String> =
        (0 until list.adapter!!.itemCount).flatMap { texts(item(list, it)) }

    fun dialog(): Dialog = ShadowDialog.getLatestDialog() ?: throw AssertionError("no dialog")
}

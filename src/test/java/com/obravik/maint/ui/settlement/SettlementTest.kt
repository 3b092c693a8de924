/*
 * Tests the bill settlement screen. On the pending tab, extra finished orders force a second page
 * of 2 after 20, a search by order number narrows the list to one row, and a tap opens that
 * order's detail. On the settled tab, a batch opens with its two orders, and the total and fee
 * popup are checked against sums of server fields. A batch that fails to load shows a toast
 * instead of the popup. The helpers below this class find a list by adapter class, scroll a list
 * to its end and create finished orders through the server API.
 */
package com.obravik.maint.ui.settlement

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obravik.maint.AppRun
import com.obravik.maint.R
import com.obravik.maint.adapter.AlreadySettlementAdapter
import com.obravik.maint.adapter.BillSettlementDetailAdapter
import com.obravik.maint.adapter.WaitSettlementAdapter
import com.obravik.maint.ui.order.view.OrderDetailActivity
import com.obravik.maint.ui.settlement.view.BillSettlementActivity
import com.obravik.maint.ui.settlement.view.BillSettlementDetailActivity
import com.obravik.maint.utils.StorageUtil
import com.google.android.material.tabs.TabLayout
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class SettlementTest : AppRun() {

    @Test
    fun pendingTabPagesSearchesAndOpensAnOrder() {
        login()
        // With the orders already present, the pending list holds 22 orders: a page of 20, then 2
        // more.
        addFinishedOrders(20)
        val screen = start(BillSettlementActivity::class.java)
        // This is the file's own listOf, not Kotlin's: it finds the RecyclerView under the pager
        // whose adapter is a WaitSettlementAdapter.
        val rv = listOf<WaitSettlementAdapter>(screen.findViewById(R.id.view_pager))
        val adapter = rv.adapter as WaitSettlementAdapter
        waitUntil("the first page") { adapter.data.size == 20 }
        scrollToEnd(rv)
        waitUntil("the second page appended") { adapter.data.size == 22 }

        // The search field is given O10's order number as the server stores it.
        val o10 = server.order("O10")!!.get("maintainOrderNum").asString
        (rv.parent.parent as View).findViewById<EditText>(R.id.et_search).setText(o10)
        waitUntil("the search result") { adapter.data.size == 1 }
        // idle() lets the single result be laid out before child 0 is tapped.
        idle()
        tap(rv.getChildAt(0))
        // Tapping a row starts OrderDetailActivity with the order id as its "id" extra.
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name, intent.component?.className)
        assertEquals("O10", intent.getStringExtra("id"))
    }

    @Test
    fun settledTabOpensABatchWithItsOrdersAndFees() {
        login()
        val screen = start(BillSettlementActivity::class.java)
        // Tab 1 is the settled tab.
        tap(screen.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.view)
        val rv = listOf<AlreadySettlementAdapter>(screen.findViewById(R.id.view_pager))
        waitUntil("the settled batches") { (rv.adapter as AlreadySettlementAdapter).data.size == 1 }
        idle()
        tap(rv.getChildAt(0))
        val detail = follow(screen, BillSettlementDetailActivity::class.java)
        val orders = detail.findViewById<RecyclerView>(R.id.rv_list).adapter as BillSettlementDetailAdapter
        waitUntil("the batch's orders") { orders.data.size == 2 }
        assertEquals(listOf("O12", "O13"), orders.data.map { it.logId })
        // The expected total sums both orders' totalFee and shows two decimals, e.g. 100 + 95.5
        // gives ¥195.50.
        val total = server.order("O12")!!.get("totalFee").asBigDecimal + server.order("O13")!!.get("totalFee").asBigDecimal
        assertEquals("¥" + total.setScale(2), detail.findViewById<TextView>(R.id.tv_total_money).text.toString())

        tap(detail.findViewById(R.id.lin_total_money))
        // Tapping the total opens a popup window whose fields are read here.
        val popup = shadowOf(app).latestPopupWindow
        val fee = { id: Int -> popup.contentView.findViewById<TextView>(id).text.toString() }
        assertEquals("¥" + fees("maintainItemFee"), fee(R.id.tv_hourly_wage))
        assertEquals("¥" + fees("maintainMeterialFee"), fee(R.id.tv_material_fee))
        assertEquals("¥" + fees("additionalFee"), fee(R.id.tv_additional_fee))
    }

    @Test
    fun feePopupNeedsTheLoadedDetail() {
        login()
        // An unknown batch id makes the detail load fail; idle(1000) gives that failure time to
        // settle.
        val detail = start(BillSettlementDetailActivity::class.java, Intent().putExtra("id", "no-such-batch"))
        idle(1000)
        tap(detail.findViewById(R.id.lin_total_money))
        assertEquals("费用信息获取失败", toast())
        assertNull(shadowOf(app).latestPopupWindow)
    }

    /**
     * Adds one fee field across O12 and O13 and prints it with two decimals and no exponent, e.g.
     * 30 + 20.5 gives "50.50".
     */
    private fun fees(key: String) =
        (server.order("O12")!!.get(key).asBigDecimal + server.order("O13")!!.get(key).asBigDecimal).setScale(2).toPlainString()

}

/** The list in the view tree whose adapter is an A. */
internal inline fun <reified A> listOf(root: View): RecyclerView =
    listIn(root, A::class.java) ?: throw AssertionError("no list of " + A::class.java.simpleName)

/**
 * Searches depth-first and returns the first match; a root whose adapter is null never matches.
 */
internal fun listIn(root: View, cls: Class<*>): RecyclerView? {
    // The view itself is tested before its children, so a matching list ends the search there.
    if (root is RecyclerView && cls.isInstance(root.adapter)) return root
    if (root is ViewGroup) for (i in 0 until root.childCount) listIn(root.getChildAt(i), cls)?.let { return it }
    return null
}

/** A user's scroll to the end of a list (a while after the page came), which asks for the next page. */
internal fun AppRun.scrollToEnd(rv: RecyclerView) {
    // Waits 300 ms after the page came before scrolling.
    idle(300)
    // Scrolls to the last item; an empty adapter would give position -1.
    rv.scrollToPosition(rv.adapter!!.itemCount - 1)
    idle()
}

/** Opens n orders on V1 through the stand-in's API and finishes them (status 10), entered now. */
internal fun AppRun.addFinishedOrders(n: Int) {
    // Posts straight to the server's openOrder endpoint with the login token, bypassing the
    // screens.
    val client = OkHttpClient()
    val token = StorageUtil.getLoginInfo().token!!
    // Every order gets the same enter time, taken once before the loop.
    val now = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
    repeat(n) {
        val body = JSONObject(mapOf("taskStatus" to "2", "vehicleId" to "V1", "maintainType" to "1",
            "enterTime" to now, "isForceCommit" to "1")).toString()
        val request = Request.Builder().url(server.url() + "/merchant/app/maintainLogInfo/openOrder").header("token", token)
            .post(RequestBody.create(MediaType.parse("application/json"), body)).build()
        // The response's data field holds the new order's id.
        val id = JSONObject(client.newCall(request).execute().body()!!.string()).getString("data")
        // Status "10" marks the order finished, as the pending settlement list expects.
        server.setOrderStatus(id, "10")
    }
}

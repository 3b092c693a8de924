package com.obravik.maint.ui.order

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obravik.maint.R
import com.obravik.maint.adapter.PhotoAdapter
import com.obravik.maint.ui.order.view.IssueOrderActivity
import com.obravik.maint.ui.order.view.IssueOrderNextActivity1
import com.obravik.maint.utils.StorageUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import com.obravik.maint.widget.dialog.SingleDialog

@RunWith(RobolectricTestRunner::class)
class IssueOrderTest : OrderRun() {

    private fun newOrder(): IssueOrderActivity {
        login()
        cameraAndAlbum()
        return start(IssueOrderActivity::class.java)
    }

    /** Picks a vehicle or facility in the picker, searching by the given text. */
    private fun pick(a: IssueOrderActivity, search: String, row: String) {
        tap(a.v<TextView>(R.id.tv_edit_license))
        waitUntil("the picker") { picker()?.isShowing == true && dialogList().adapter!!.itemCount > 0 }
        inDialog<EditText>(R.id.et_search).setText(search)
        waitUntil("the search") { dialogList().adapter!!.itemCount == 1 }
        tapRow(dialogList(), row)
        waitUntil("the detail rows") { rows(a)[0].length > 3 }
    }

    private fun picker() = ShadowDialog.getLatestDialog() as? SingleDialog<*>

    private fun dialogList(): RecyclerView = inDialog(R.id.rv_list)

    private fun rows(a: IssueOrderActivity): List<String> =
        (0 until a.v<RecyclerView>(R.id.rv_basic_info).adapter!!.itemCount).map { texts(item(a.v<RecyclerView>(R.id.rv_basic_info), it)).joinToString(" ") }

    @Test
    fun newVehicleOrderBasicInfoGoesToNextStep() {
        val a = newOrder()
        pick(a, "67890", "京A67890")
        assertEquals("京A67890/LZYTBTD6XH1000002", a.v<TextView>(R.id.tv_edit_license).text.toString())
        assertEquals(listOf("车型 宇通ZK6125", "公司 城市公交项目", "车辆归属 公交二队", "上次保养里程 82000", "上次进厂里程 83050"), rows(a))
        assertEquals("陈师傅", a.v<EditText>(R.id.et_submit_name).text.toString())
        assertEquals("13700000002", a.v<EditText>(R.id.et_submit_phone).text.toString())

        tap(a.v<TextView>(R.id.tv_edit_time))
        val picker = dialog() as AlertDialog
        val wheels = ArrayList<NumberPicker>()
        fun collect(v: android.view.View) {
            if (v is NumberPicker) wheels.add(v)
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(picker.window!!.decorView)
        listOf(2025, 3, 7, 9, 5).forEachIndexed { i, v -> wheels[i].value = v }
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE))
        assertEquals("2025-03-07 09:05:00", a.v<TextView>(R.id.tv_edit_time).text.toString())

        tap(a.v<TextView>(R.id.tv_edit_type))
        tap(inDialog(R.id.tv_maintain))
        assertEquals("保养", a.v<TextView>(R.id.tv_edit_type).text.toString())
        a.v<EditText>(R.id.et_edit_mile).setText("83500")
        a.v<EditText>(R.id.et_remark).setText("刹车异响")

        addPhoto(a, a.v<RecyclerView>(R.id.rv_photo0))
        addPhoto(a, a.v<RecyclerView>(R.id.rv_photo1), "mile.png")
        addPhoto(a, a.v<RecyclerView>(R.id.rv_photo2))
        val p0 = (a.v<RecyclerView>(R.id.rv_photo0).adapter as PhotoAdapter).list[0]
        assertEquals("车辆整体照", p0.text)
        assertTrue(p0.pathUrl, p0.pathUrl.startsWith(server.url() + "/files/"))

        tap(a.v<TextView>(R.id.tv_next))
        val next = follow(a, IssueOrderNextActivity1::class.java)
        val bean = StorageUtil.orderInfo
        assertEquals("V2", bean.vehicleId)
        assertEquals("2", bean.maintainType)
        assertEquals("1", bean.equipmentType)
        assertEquals("83500", bean.maintainMileage)
        assertEquals("刹车异响", bean.remark)
        assertEquals(listOf("21", "22", "23"), bean.maintainImgList!!.map { it.imgType })
        assertEquals("P1", bean.projectId)
        assertTrue(next.findViewById<TextView>(R.id.tv_title0).isShown)
    }
}

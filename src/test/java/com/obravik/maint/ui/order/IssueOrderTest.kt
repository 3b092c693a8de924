/*
 * Tests IssueOrderActivity, the first page of a new order, against the test server's vehicles and
 * facilities. newOrder logs in, allows the camera and album, and starts the page. pick opens the
 * SingleDialog picker from the licence field, searches, taps the single match and waits until the
 * basic-info rows change. The tests fill a full vehicle order and check what StorageUtil.orderInfo
 * carries to the next page. They also check the repair history for a vehicle, a charger and a
 * facility without history, walk the checks before 下一步 in their order, and confirm that cancelling
 * asks first.
 */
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
import org.robolectric.Shadows.shadowOf
import android.view.View
import com.yongchun.library.model.LocalMedia
import com.obravik.maint.ui.order.helper.RepairHistoryDialog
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
        // The rows from before the pick are kept, so the wait can tell when new details replace
        // them.
        val old = rows(a)
        tap(a.v<TextView>(R.id.tv_edit_license))
        waitUntil("the picker") { picker()?.isShowing == true && dialogList().adapter!!.itemCount > 0 }
        inDialog<EditText>(R.id.et_search).setText(search)
        // The search must leave exactly one row that shows the wanted text before that row is
        // tapped.
        waitUntil("the search") { dialogList().adapter!!.itemCount == 1 && texts(item(dialogList(), 0)).any { it.contains(row) } }
        tapRow(dialogList(), row)
        // A first row longer than three characters shows that the picked record's details have
        // filled in.
        waitUntil("the detail rows") { rows(a) != old && rows(a)[0].length > 3 }
    }

    private fun picker() = ShadowDialog.getLatestDialog() as? SingleDialog<*>

    private fun dialogList(): RecyclerView = inDialog(R.id.rv_list)

    private fun rows(a: IssueOrderActivity): List<String> =
        (0 until a.v<RecyclerView>(R.id.rv_basic_info).adapter!!.itemCount).map { texts(item(a.v<RecyclerView>(R.id.rv_basic_info), it)).joinToString(" ") }

    @Test
    fun newVehicleOrderBasicInfoGoesToNextStep() {
        val a = newOrder()
        pick(a, "67890", "京A67890")
        // The field shows the licence and the VIN joined by "/".
        assertEquals("京A67890/LZYTBTD6XH1000002", a.v<TextView>(R.id.tv_edit_license).text.toString())
        assertEquals(listOf("车型 宇通ZK6125", "公司 城市公交项目", "车辆归属 公交二队", "上次保养里程 82000", "上次进厂里程 83050"), rows(a))
        assertEquals("陈师傅", a.v<EditText>(R.id.et_submit_name).text.toString())
        assertEquals("13700000002", a.v<EditText>(R.id.et_submit_phone).text.toString())

        tap(a.v<TextView>(R.id.tv_edit_time))
        val picker = dialog() as AlertDialog
        val wheels = ArrayList<NumberPicker>()
        // The dialog's tree is walked depth-first, so the wheels come out in layout order.
        fun collect(v: android.view.View) {
            if (v is NumberPicker) wheels.add(v)
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(picker.window!!.decorView)
        // The wheels are set as year, month, day, hour and minute, and the result is shown with
        // seconds of 00.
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
        // The uploaded photo's pathUrl points at the server's /files/ path.
        assertTrue(p0.pathUrl, p0.pathUrl.startsWith(server.url() + "/files/"))

        tap(a.v<TextView>(R.id.tv_next))
        val next = follow(a, IssueOrderNextActivity1::class.java)
        val bean = StorageUtil.orderInfo
        assertEquals("V2", bean.vehicleId)
        // Choosing 保养 is stored as maintainType "2".
        assertEquals("2", bean.maintainType)
        assertEquals("1", bean.equipmentType)
        assertEquals("83500", bean.maintainMileage)
        assertEquals("刹车异响", bean.remark)
        // The image types 21, 22 and 23 follow the three required photo grids in order.
        assertEquals(listOf("21", "22", "23"), bean.maintainImgList!!.map { it.imgType })
        assertEquals("P1", bean.projectId)
        assertTrue(next.findViewById<TextView>(R.id.tv_title0).isShown)
    }

    @Test
    fun historyOfChosenVehicleOrFacilityAndToastWhenNone() {
        val a = newOrder()
        tap(a.v(R.id.tv_history))
        // With no vehicle chosen, the history is refused with a toast.
        assertEquals("请选择车辆", toast())
        pick(a, "京A12345", "京A12345")
        tap(a.v(R.id.tv_history))
        waitUntil("the history") { ShadowDialog.getLatestDialog() is RepairHistoryDialog }
        // A vehicle's history shows the mileage column.
        assertEquals(View.VISIBLE, inDialog<View>(R.id.tv_mile).visibility)
        val history = inDialog<RecyclerView>(R.id.rv_list)
        assertEquals(2, history.adapter!!.itemCount)
        assertTrue(texts(item(history, 0)).toString(), texts(item(history, 0)).contains("城东汽修服务站"))

        tap(a.v(R.id.tv_device_type))
        // The device type is switched to facility before a charger is picked.
        tap(inDialog(R.id.tv_device))
        pick(a, "CDZ", "1号充电桩")
        tap(a.v(R.id.tv_history))
        waitUntil("the history") { (ShadowDialog.getLatestDialog() as? RepairHistoryDialog)?.isShowing == true }
        // a facility's history has no mileage column
        assertEquals(View.GONE, inDialog<View>(R.id.tv_mile).visibility)
        dialog().dismiss()
        pick(a, "XCJ", "自动洗车机")
        // A facility's basic info begins with its name, type, project and status.
        assertEquals(listOf("设施名称 自动洗车机", "设施类型 龙门洗车机", "所属项目 园区设施项目", "设施状态 在用"), rows(a).take(4))
        assertEquals("郑工", a.v<EditText>(R.id.et_submit_name).text.toString())
        tap(a.v(R.id.tv_history))
        // A facility with no history gets a toast instead of the dialog.
        waitUntil("the toast") { toast() == "该设施无维保历史" }
    }

    /** The checks before 下一步, in their order, for a vehicle and then a facility. */
    @Test
    fun checksBeforeNextStep() {
        val a = newOrder()
        val next = a.v<TextView>(R.id.tv_next)
        // Each check taps 下一步, expects the given toast and requires that no activity was started.
        fun check(msg: String) {
            tap(next)
            assertEquals(msg, toast())
            assertTrue(shadowOf(a).peekNextStartedActivity() == null)
        }
        check("请选择车辆")
        a.v<TextView>(R.id.tv_edit_license).text = "京A12345"
        check("请选择维保类别")
        a.v<TextView>(R.id.tv_edit_type).text = "维修"
        check("请输入本次里程")
        a.v<EditText>(R.id.et_edit_mile).setText("52500")
        check("请上传车辆整体照")
        // Each grid is filled directly, one at a time, so the message moves on to the next missing
        // grid.
        for ((i, msg) in listOf(R.id.rv_photo0 to "请上传里程表照", R.id.rv_photo1 to "请上传签字照")) {
            (a.v<RecyclerView>(i).adapter as PhotoAdapter).list.add(LocalMedia().apply { pathUrl = "/files/x.png" })
            check(msg)
        }
        (a.v<RecyclerView>(R.id.rv_photo2).adapter as PhotoAdapter).list.add(LocalMedia().apply { pathUrl = "/files/y.png" })
        // two fault photos from the album go up together, each still without its description
        addPhoto(a, a.v(R.id.rv_photo), "f1.png", "f2.png")
        assertEquals(listOf("", ""), (a.v<RecyclerView>(R.id.rv_photo).adapter as PhotoAdapter).list.map { it.text })
        check("请输入图片描述")

        // a facility may only be repaired (维修), has no mileage and needs its own photos
        tap(a.v(R.id.tv_device_type))
        tap(inDialog(R.id.tv_device))
        // Choosing a facility forces the type to 维修 and hides the mileage row.
        assertEquals("维修", a.v<TextView>(R.id.tv_edit_type).text.toString())
        assertEquals(View.GONE, a.v<View>(R.id.lin_edit_mile).visibility)
        tap(a.v(R.id.tv_edit_type))
        // Neither of the two non-repair options is offered for a facility.
        assertEquals(View.GONE, inDialog<View>(R.id.tv_maintain).visibility)
        assertEquals(View.GONE, inDialog<View>(R.id.tv_maintenance).visibility)
        dialog().dismiss()
        check("请选择设施")
        a.v<TextView>(R.id.tv_edit_license).text = "1号充电桩"
        // A facility's photos are checked on their own, after a facility is set.
        check("请上传设施照片")
    }

    @Test
    fun cancelAsksFirst() {
        val a = newOrder()
        tap(a.v(R.id.ll_left_parent))
        val ask = dialog() as androidx.appcompat.app.AlertDialog
        assertTrue(texts(ask.window!!.decorView).contains("请确定是否取消开具工单"))
        // The negative button keeps the page open; a second ask answered with the positive button
        // finishes it.
        tap(ask.getButton(DialogInterface.BUTTON_NEGATIVE))
        assertTrue(!a.isFinishing)
        tap(a.v(R.id.ll_left_parent))
        tap((dialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        assertTrue(a.isFinishing)
    }
}

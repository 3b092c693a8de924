package com.obravik.maint.ui.order

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.obravik.maint.R
import com.obravik.maint.bean.OrderDetailBean
import com.obravik.maint.bean.UnityMaterialBean
import com.obravik.maint.bean.UnityProjectBean
import com.obravik.maint.ui.order.view.IssueOrderNextActivity1
import com.obravik.maint.utils.StorageUtil
import com.obravik.maint.widget.dialog.SingleDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class IssueOrderNextTest : OrderRun() {

    /** The next step of a new order as the first page keeps it (StorageUtil.keepOrderInfo, SP "mtype"). */
    private fun next(type: String, vehicle: String = "V2", fill: OrderDetailBean.() -> Unit = {}): IssueOrderNextActivity1 {
        login()
        val facility = vehicle.startsWith("F")
        StorageUtil.keepOrderInfo(OrderDetailBean().apply {
            vehicleId = vehicle
            equipmentType = if (facility) "2" else "1"
            maintainType = type
            enterTime = "2025-03-07 09:05:00"
            maintainMileage = if (facility) "" else "90000"
            fill()
        })
        SPUtils.getInstance().put("mtype", if (facility) 0 else -1)
        return start(IssueOrderNextActivity1::class.java)
    }

    private fun project(id: String, price: String, hours: String, contract: String = "0", actual: String? = null) =
        UnityProjectBean().apply { this.id = id; typeName = id; this.price = price; workHour = hours; contractType = contract; actualPrice = actual }

    private fun material(id: String, price: String, qty: String, contract: String = "0", actual: String? = null) =
        UnityMaterialBean().apply { this.id = id; materialName = id; singlePrice = price; materialQuantity = qty; contractType = contract; actualPrice = actual }

    private fun text(a: IssueOrderNextActivity1, id: Int) = a.v<TextView>(id).text.toString()

    /** The list of the drawer's top fragment once it shows a row with the text. */
    private fun drawer(a: IssueOrderNextActivity1, text: String): RecyclerView {
        var rv: RecyclerView? = null
        waitUntil("the drawer shows $text") {
            rv = a.supportFragmentManager.fragments.lastOrNull()?.view?.findViewById(R.id.rv_list)
            // Robolectric draws no frames: run the drawer's slide as each frame would
            a.v<DrawerLayout>(R.id.drawer_layout).computeScroll()
            rv != null && (0 until rv!!.adapter!!.itemCount).any { texts(item(rv!!, it)).any { t -> t.contains(text) } }
        }
        return rv!!
    }

    /** Taps 确定 in the drawer and lets the drawer close. */
    private fun confirm(a: IssueOrderNextActivity1) {
        tap(inDrawer(a).findViewById(R.id.tv_submit))
        val d = a.v<DrawerLayout>(R.id.drawer_layout)
        waitUntil("the drawer closed") { d.computeScroll(); !d.isDrawerOpen(android.view.Gravity.END) }
    }

    private fun inDrawer(a: IssueOrderNextActivity1): View = a.supportFragmentManager.fragments.last().requireView()

    @Test
    fun drawerPicksFillTheSectionsAndTheTotals() {
        val a = next("2") { projectId = "P1" }
        assertEquals(listOf(true, true, false, false), listOf(R.id.tv_title0, R.id.tv_title1, R.id.tv_title2, R.id.tv_title3).map { a.v<View>(it).isShown })

        tap(a.v(R.id.tv_title0))
        tapRow(drawer(a, "常规保养"), "常规保养")
        tapRow(drawer(a, "发动机保养"), "发动机保养")
        tapRow(drawer(a, "更换机油滤芯"), "更换机油滤芯")
        tapRow(drawer(a, "更换机油"), "更换机油")
        assertEquals("¥110.00", inDrawer(a).findViewById<TextView>(R.id.tv_money).text.toString())
        confirm(a)
        assertEquals(2, a.v<RecyclerView>(R.id.rv_list0).adapter!!.itemCount)
        assertEquals("¥110.00", text(a, R.id.tv_subtotal0))

        // consumables: the search entry, then a search by name
        tap(a.v(R.id.tv_title1))
        drawer(a, "油品")
        tap(inDrawer(a).findViewById(R.id.lin_search))
        drawer(a, "空气滤芯")
        inDrawer(a).findViewById<EditText>(R.id.et_search).setText("机油")
        waitUntil("the search") { inDrawer(a).findViewById<RecyclerView>(R.id.rv_list).adapter!!.itemCount == 2 }
        tapRow(drawer(a, "机油"), "壳牌")
        assertEquals("¥45.00", inDrawer(a).findViewById<TextView>(R.id.tv_money).text.toString())
        confirm(a)
        assertEquals("¥45.00", text(a, R.id.tv_subtotal1))
        assertEquals("¥155.00", text(a, R.id.tv_total_money))

        // editing a row: 更换机油 for 2 hours
        val row = item(a.v(R.id.rv_list0), 1)
        assertTrue(texts(row).toString(), texts(row).contains("更换机油"))
        row.findViewById<EditText>(R.id.et_work_time).apply { requestFocus(); setText("2") }
        assertEquals("¥190.00", text(a, R.id.tv_subtotal0))
        a.v<EditText>(R.id.et_surcharge0).setText("12.5")
        assertEquals("¥12.50", text(a, R.id.tv_surcharge_money))
        assertEquals("¥247.50", text(a, R.id.tv_total_money))
    }

    @Test
    fun submitChoosesTheApproverWithSearchAndLastChoice() {
        StorageUtil.saveNextApproveUserCode("A002")
        val before = server.orderIds()
        val a = next("1") { repairItemList = mutableListOf(project("E5", "40", "1")) }
        tap(a.v(R.id.tv_submit))
        waitUntil("the approvers") { (ShadowDialog.getLatestDialog() as? SingleDialog<*>)?.isShowing == true }
        val choice = dialog() as SingleDialog<*>
        assertEquals(2, choice.list.size)
        assertEquals(1, choice.getSelectedItem())   // 李经理, chosen last time
        inDialog<EditText>(R.id.et_search).setText("张")
        tapRow(inDialog(R.id.rv_list), "张审核")
        waitUntil("submitted") { toast() == "提交成功" }
        assertTrue(a.isFinishing)
        val id = (server.orderIds() - before).single()
        assertEquals("3", server.orderStatus(id))
        assertEquals("A001", server.order(id).get("nextApproveUserCode").asString)
        assertEquals("A001", StorageUtil.nextApproveUserCode)
    }
}

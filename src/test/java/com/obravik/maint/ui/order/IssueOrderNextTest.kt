/*
 * Exercises IssueOrderNextActivity1, the second page of a new order, without passing through the
 * first page. next stores an OrderDetailBean with StorageUtil.keepOrderInfo, sets the SP flag
 * "mtype" and starts the screen. project and material build the item beans. drawer, confirm and
 * inDrawer drive the right-hand DrawerLayout, whose top fragment holds the pick lists, and they
 * call computeScroll by hand because no frames are drawn. The tests cover the money rules,
 * surcharge input filtering, paging and search in the drawer, recycled rows, the submit checks,
 * the approver choice, the force-commit question, and how back hands edits to the first page.
 */
package com.obravik.maint.ui.order

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.obravik.maint.R
import com.obravik.maint.adapter.OrderDetailAdapter0
import com.obravik.maint.adapter.PhotoAdapter
import com.obravik.maint.adapter.slide.SlideMaterialEntityAdapter
import com.obravik.maint.adapter.slide.SlideProjectEntityAdapter
import com.obravik.maint.bean.SlideProjectBean
import com.obravik.maint.ui.order.slide.SlideProjectEntityFragment
import com.obravik.maint.ui.order.view.IssueOrderActivity
import com.yongchun.library.model.LocalMedia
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
        // A vehicle id starting with "F" is treated as a facility: equipmentType "2", no mileage
        // and mtype 0. Any other id gets "1", mileage 90000 and mtype -1.
        val facility = vehicle.startsWith("F")
        StorageUtil.keepOrderInfo(OrderDetailBean().apply {
            vehicleId = vehicle
            equipmentType = if (facility) "2" else "1"
            maintainType = type
            enterTime = "2025-03-07 09:05:00"
            maintainMileage = if (facility) "" else "90000"
            // fill runs last, so a test's own fields override these defaults.
            fill()
        })
        // mtype is set before start, so the screen finds it when it opens.
        SPUtils.getInstance().put("mtype", if (facility) 0 else -1)
        return start(IssueOrderNextActivity1::class.java)
    }

    /**
     * contract defaults to "0", the out-of-contract case. actual is the price that the
     * direct-settlement test expects to be used for in-contract lines.
     */
    private fun project(id: String, price: String, hours: String, contract: String = "0", actual: String? = null) =
        UnityProjectBean().apply { this.id = id; typeName = id; this.price = price; workHour = hours; contractType = contract; actualPrice = actual }

    private fun material(id: String, price: String, qty: String, contract: String = "0", actual: String? = null) =
        UnityMaterialBean().apply { this.id = id; materialName = id; singlePrice = price; materialQuantity = qty; contractType = contract; actualPrice = actual }

    private fun text(a: IssueOrderNextActivity1, id: Int) = a.v<TextView>(id).text.toString()

    /** The list of the drawer's top fragment once it shows a row with the text. */
    private fun drawer(a: IssueOrderNextActivity1, text: String): RecyclerView {
        var rv: RecyclerView? = null
        waitUntil("the drawer shows $text") {
            // The top fragment is read again on each pass, since drilling down in the drawer can
            // put a new fragment on top.
            rv = a.supportFragmentManager.fragments.lastOrNull()?.view?.findViewById(R.id.rv_list)
            // Robolectric draws no frames: run the drawer's slide as each frame would
            a.v<DrawerLayout>(R.id.drawer_layout).computeScroll()
            // The check passes only when some row's texts contain the wanted text, so the list
            // left from the previous level does not count.
            rv != null && (0 until rv!!.adapter!!.itemCount).any { texts(item(rv!!, it)).any { t -> t.contains(text) } }
        }
        return rv!!
    }

    /** Taps 确定 in the drawer and lets the drawer close. */
    private fun confirm(a: IssueOrderNextActivity1) {
        tap(inDrawer(a).findViewById(R.id.tv_submit))
        val d = a.v<DrawerLayout>(R.id.drawer_layout)
        // Each check runs one step of the closing slide until the drawer at END reports itself
        // closed.
        waitUntil("the drawer closed") { d.computeScroll(); !d.isDrawerOpen(android.view.Gravity.END) }
    }

    /**
     * The drawer content is taken as the view of the last added fragment; requireView throws if
     * that fragment has no view.
     */
    private fun inDrawer(a: IssueOrderNextActivity1): View = a.supportFragmentManager.fragments.last().requireView()

    @Test
    fun drawerPicksFillTheSectionsAndTheTotals() {
        val a = next("2") { projectId = "P1" }
        // Type "2" shows only the first two sections, whose titles open the project drawer and the
        // consumable drawer.
        assertEquals(listOf(true, true, false, false), listOf(R.id.tv_title0, R.id.tv_title1, R.id.tv_title2, R.id.tv_title3).map { a.v<View>(it).isShown })

        tap(a.v(R.id.tv_title0))
        // Each tap goes one level down, through the category and the group, before the two items
        // are ticked.
        tapRow(drawer(a, "常规保养"), "常规保养")
        tapRow(drawer(a, "发动机保养"), "发动机保养")
        tapRow(drawer(a, "更换机油滤芯"), "更换机油滤芯")
        tapRow(drawer(a, "更换机油"), "更换机油")
        // The drawer sums the two ticked items to ¥110.00 before they are confirmed.
        assertEquals("¥110.00", inDrawer(a).findViewById<TextView>(R.id.tv_money).text.toString())
        confirm(a)
        // Confirming moves both picks into section 0, and its subtotal takes the drawer's sum.
        assertEquals(2, a.v<RecyclerView>(R.id.rv_list0).adapter!!.itemCount)
        assertEquals("¥110.00", text(a, R.id.tv_subtotal0))

        // consumables: the search entry, then a search by name
        tap(a.v(R.id.tv_title1))
        drawer(a, "油品")
        tap(inDrawer(a).findViewById(R.id.lin_search))
        drawer(a, "空气滤芯")
        // laying the list out at full length may reach its end and load the next page: let that land first
        waitUntil("the next page") { !(inDrawer(a).findViewById<RecyclerView>(R.id.rv_list).adapter as SlideMaterialEntityAdapter).loadMoreModule.isLoading }
        inDrawer(a).findViewById<EditText>(R.id.et_search).setText("机油")
        waitUntil("the search") { inDrawer(a).findViewById<RecyclerView>(R.id.rv_list).adapter!!.itemCount == 2 }
        tapRow(drawer(a, "机油"), "壳牌")
        assertEquals("¥45.00", inDrawer(a).findViewById<TextView>(R.id.tv_money).text.toString())
        confirm(a)
        assertEquals("¥45.00", text(a, R.id.tv_subtotal1))
        // The total is 110 + 45 = 155.
        assertEquals("¥155.00", text(a, R.id.tv_total_money))

        // editing a row: 更换机油 for 2 hours
        val row = item(a.v(R.id.rv_list0), 1)
        assertTrue(texts(row).toString(), texts(row).contains("更换机油"))
        // With 2 hours the subtotal rises from 110 to 190, so this row adds 80 for each extra
        // hour.
        row.findViewById<EditText>(R.id.et_work_time).apply { requestFocus(); setText("2") }
        assertEquals("¥190.00", text(a, R.id.tv_subtotal0))
        a.v<EditText>(R.id.et_surcharge0).setText("12.5")
        assertEquals("¥12.50", text(a, R.id.tv_surcharge_money))
        // A 12.50 surcharge added to 190 + 45 gives 247.50.
        assertEquals("¥247.50", text(a, R.id.tv_total_money))
    }

    @Test
    fun drawerEntityListLoadsTheNextPageAtItsEnd() {
        val a = next("2")
        tap(a.v(R.id.tv_title1))
        tapRow(drawer(a, "电器件"), "电器件")
        // the rows, not their views: laying the list out at full length before its check would show the page as not full
        val rv = { a.supportFragmentManager.fragments.last().view?.findViewById<RecyclerView>(R.id.rv_list) }
        val rows = { (rv()?.adapter as? SlideMaterialEntityAdapter)?.data.orEmpty() }
        waitUntil("the first page") { rows().size == 20 }
        idle(100) // the list checks 50 ms after a page whether it fills the screen, before it offers more
        item(rv()!!, rv()!!.adapter!!.itemCount - 1) // the user scrolls to the end: the next page loads
        waitUntil("the second page") { rows().size == 21 }
        // All 21 ids are distinct, so the second page was appended without repeating rows.
        assertEquals(21, rows().map { it.id }.toSet().size)
    }

    @Test
    fun contractRowShowsAgainOnARecycledRow() {
        val a = next("2")
        // The adapter is built on its own, outside the screen's list, so that one holder can be
        // bound twice.
        val adapter = OrderDetailAdapter0(a, 0)
        adapter.setList(listOf(project("E1", "80", "1", ""), project("E2", "60", "1", "1")))
        val holder = adapter.createViewHolder(a.v(R.id.rv_list0), 0)
        adapter.bindViewHolder(holder, 0)
        // E1 has an empty contractType and E2 has "1"; binding both into one holder checks that
        // the contract label shows again on the second bind.
        adapter.bindViewHolder(holder, 1)
        assertEquals(View.VISIBLE, holder.getView<View>(R.id.contractTypeLinearLayout).visibility)
        assertEquals("合同内", holder.getView<TextView>(R.id.contractTypeTextView).text.toString())
    }

    @Test
    fun entityListWithoutEarlierPicksTakesAReplyWithoutRows() {
        val a = next("2") { projectId = "P1" }
        val f = SlideProjectEntityFragment.newInstance("发动机保养", "1", "0", "P1", "G11", null, false)
        // commitNow adds the fragment to the drawer frame at once, so its view exists straight
        // away.
        a.supportFragmentManager.beginTransaction().add(R.id.frame_layout, f).commitNow()
        val rows = { (f.requireView().findViewById<RecyclerView>(R.id.rv_list).adapter as SlideProjectEntityAdapter).data }
        waitUntil("the entities") { rows().size == 2 }
        // Nothing is picked yet, so the drawer total is ¥0.00.
        assertEquals("¥0.00", f.requireView().findViewById<TextView>(R.id.tv_money).text.toString())
        // a next page whose reply has no row list appends nothing
        f.isRefresh = false
        f.showResult(SlideProjectBean(), "slideProjectEntity")
        // The two rows of the first page are still all there is.
        assertEquals(2, rows().size)
    }

    @Test
    fun submitChoosesTheApproverWithSearchAndLastChoice() {
        // A002 is stored as the last choice, which the dialog then preselects.
        StorageUtil.saveNextApproveUserCode("A002")
        val before = server.orderIds()
        val a = next("1") { repairItemList = mutableListOf(project("E5", "40", "1")) }
        tap(a.v(R.id.tv_submit))
        waitUntil("the approvers") { (ShadowDialog.getLatestDialog() as? SingleDialog<*>)?.isShowing == true }
        val choice = dialog() as SingleDialog<*>
        assertEquals(2, choice.list.size)
        assertEquals(1, choice.getSelectedItem())   // 李经理, chosen last time
        // The search narrows the list, and the tapped row's code, A001, is sent and also stored as
        // the new last choice.
        inDialog<EditText>(R.id.et_search).setText("张")
        tapRow(inDialog(R.id.rv_list), "张审核")
        waitUntil("submitted") { toast() == "提交成功" }
        assertTrue(a.isFinishing)
        // The new order is the single id that did not exist before the submit.
        val id = (server.orderIds() - before).single()
        assertEquals("3", server.orderStatus(id))
        assertEquals("A001", server.order(id).get("nextApproveUserCode").asString)
        assertEquals("A001", StorageUtil.nextApproveUserCode)
    }

    /** Subtotals round each line; direct settlement takes actualPrice for in-contract lines; the total adds the surcharges. */
    @Test
    fun moneyRulesOfALoadedOrder() {
        // Type "3" fills all four sections, maintenance and repair items and materials; isDirect 1
        // is the direct-settlement case.
        val a = next("3") {
            isDirect = 1
            maintainItemList = mutableListOf(project("A", "80", "1", "1", "70"), project("B", "60", "0.5"))
            maintainMaterialList = mutableListOf(material("M1", "45", "2", "1", "40"), material("M2", "35", "3"))
            repairItemList = mutableListOf(project("C", "12.5", "1.5"))
            repairMaterialList = mutableListOf(material("N", "20", "3", "1", "12.345"))
            agentFee = "20"
            otherFee = "0.5"
        }
        // Section 0 is 70×1 (A's actual) + 60×0.5 = 100. Section 1 is 40×2 + 35×3 = 185. Section 2
        // is 12.5×1.5 = 18.75. Section 3 is 12.345×3 = 37.035, shown as 37.04.
        assertEquals(listOf("¥100.00", "¥185.00", "¥18.75", "¥37.04"),
            listOf(R.id.tv_subtotal0, R.id.tv_subtotal1, R.id.tv_subtotal2, R.id.tv_subtotal3).map { text(a, it) })
        assertEquals("¥20.50", text(a, R.id.tv_surcharge_money))
        // 100 + 185 + 18.75 + 37.04 + 20 + 0.5 = 361.29.
        assertEquals("¥361.29", text(a, R.id.tv_total_money))
        // a line outside the contract (contractType "0") shows the contract tip
        assertEquals(View.VISIBLE, a.v<View>(R.id.contractTipsTextView).visibility)
    }

    /** Each surcharge takes money amounts only: no leading "." or "0x", one ".", two decimals. */
    @Test
    fun surchargeInputRules() {
        // F1 is a facility, and the type is "1".
        val a = next("1", "F1")
        // a facility has no 检测费 and 拖车费
        assertEquals(View.GONE, a.v<View>(R.id.lin_et_surcharge1).visibility)
        assertEquals(View.GONE, a.v<View>(R.id.lin_et_surcharge2).visibility)
        for (id in listOf(R.id.et_surcharge0, R.id.et_surcharge1, R.id.et_surcharge2, R.id.et_surcharge3)) {
            val e = a.v<EditText>(id)
            e.setText("12")
            // Each rejected input must leave the earlier "12" in place; the assertion message
            // names the input that got through.
            for (bad in listOf("12.345", "12.3.4", ".5", "05")) {
                e.setText(bad)
                assertEquals(bad, "12", e.text.toString())
            }
            e.setText("0.5")
            assertEquals("0.5", e.text.toString())
        }
        // 0.5 in each of the four fields makes 2.00, and with no items the total equals the
        // surcharges.
        assertEquals("¥2.00", text(a, R.id.tv_surcharge_money))
        assertEquals("¥2.00", text(a, R.id.tv_total_money))
        a.v<EditText>(R.id.et_surcharge0).apply { setText("0.00"); requestFocus() }
        // Entering 0.00 and then focusing the field leaves it empty.
        assertEquals("", a.v<EditText>(R.id.et_surcharge0).text.toString())
    }

    @Test
    fun submitNeedsTheItemsOfTheType() {
        val a = next("3")
        tap(a.v(R.id.tv_submit))
        // Type 3 needs maintenance items first and then repair items, so adding one maintenance
        // row moves the refusal on to the repair items.
        assertEquals("必须要填写保养项目", toast())
        (a.v<RecyclerView>(R.id.rv_list0).adapter as OrderDetailAdapter0).setList(listOf(project("E1", "80", "1")))
        tap(a.v(R.id.tv_submit))
        assertEquals("必须要填写维修项目", toast())
        val b = next("1")
        tap(b.v(R.id.tv_submit))
        // Type 1 needs only repair items.
        assertEquals("必须要填写维修项目", toast())
    }

    @Test
    fun submitWithoutApproverGoesStraightThrough() {
        val before = server.orderIds()
        // F2 is a facility whose submit finishes without an approver choice.
        val a = next("1", "F2") { repairItemList = mutableListOf(project("E10", "100", "1")) }
        tap(a.v(R.id.tv_submit))
        waitUntil("submitted") { toast() == "提交成功" }
        // A submitted order gets status "3".
        assertEquals("3", server.orderStatus((server.orderIds() - before).single()))
    }

    /** The server's force-commit answer (10001) asks first, then sends again with isForceCommit. */
    @Test
    fun forceCommitAsksForConfirmationOnSubmitAndSave() {
        val before = server.orderIds()
        // 京B24680 has an order under repair; its project has a single approver
        val a = next("1", "V3") { repairItemList = mutableListOf(project("E7", "30", "0.5")); maintainMileage = "31500" }
        tap(a.v(R.id.tv_submit))
        waitUntil("the question") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val ask = dialog() as AlertDialog
        // The question is found by its text anywhere in the dialog's view tree.
        assertTrue(texts(ask.window!!.decorView).toString(), texts(ask.window!!.decorView).any { it.contains("已有未完工的工单") })
        tap(ask.getButton(DialogInterface.BUTTON_POSITIVE))
        waitUntil("submitted") { toast() == "提交成功" }
        val id = (server.orderIds() - before).single()
        assertEquals("3", server.orderStatus(id))
        // The single approver, A003, is sent without a choice dialog.
        assertEquals("A003", server.order(id).get("nextApproveUserCode").asString)

        // saving with a mileage below the last entry
        val b = next("2") { maintainItemList = mutableListOf(project("E1", "80", "1")); maintainMileage = "80000" }
        tap(b.v(R.id.tv_keep))
        // it != ask keeps the first, already answered dialog from matching.
        waitUntil("the question") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { it.isShowing && it != ask } == true }
        tap((dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        waitUntil("saved") { toast() == "保存成功" }
        // Removing both earlier ids leaves only the saved order, which has status "2".
        assertEquals("2", server.orderStatus((server.orderIds() - before - id).single()))
    }

    /** Back (the toolbar's and the key) hands the lists and fees to the first page, which passes them on again. */
    @Test
    fun backKeepsTheEditsForTheFirstPage() {
        login()
        // The real first page is started, so the hand-back on back has somewhere to go.
        val first = start(IssueOrderActivity::class.java)
        first.v<TextView>(R.id.tv_edit_license).text = "京A67890"
        first.v<TextView>(R.id.tv_edit_type).text = "维修"
        first.v<EditText>(R.id.et_edit_mile).setText("83500")
        for (id in listOf(R.id.rv_photo0, R.id.rv_photo1, R.id.rv_photo2)) {
            (first.v<RecyclerView>(id).adapter as PhotoAdapter).list.add(LocalMedia().apply { pathUrl = "/files/p.png" })
        }
        tap(first.v(R.id.tv_next))
        val a = follow(first, IssueOrderNextActivity1::class.java)
        (a.v<RecyclerView>(R.id.rv_list2).adapter as OrderDetailAdapter0).setList(listOf(project("E5", "40", "1")))
        a.v<EditText>(R.id.et_surcharge0).setText("20")
        // The toolbar's back finishes this page.
        tap(a.v(R.id.ll_back))
        assertTrue(a.isFinishing)

        tap(first.v(R.id.tv_next))
        val again = follow(first, IssueOrderNextActivity1::class.java)
        // The repair item survived the round trip, and the total of 40 + 20 = 60 includes the kept
        // surcharge.
        assertEquals(1, again.v<RecyclerView>(R.id.rv_list2).adapter!!.itemCount)
        assertEquals("¥60.00", text(again, R.id.tv_total_money))
        again.v<EditText>(R.id.et_surcharge0).setText("30")
        // The hardware back key is checked as a second path, and the 30 it leaves must show on the
        // next visit.
        again.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))

        tap(first.v(R.id.tv_next))
        assertEquals("30", follow(first, IssueOrderNextActivity1::class.java).v<EditText>(R.id.et_surcharge0).text.toString())
    }
}

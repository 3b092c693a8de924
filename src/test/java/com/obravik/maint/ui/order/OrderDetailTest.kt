/*
 * Robolectric tests of the order detail screen, each logging in and opening an order from the test
 * server through detail(). The base rows are read from OrderBaseAdapter data as name-to-value
 * pairs. The visible section titles are counted and named. The tests check which action buttons
 * each order status shows. They also cover the photo preview, the dial intent, the remark dialog
 * and the edit path into IssueOrderActivity.
 */
package com.obravik.maint.ui.order

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.obravik.maint.R
import com.obravik.maint.adapter.OrderBaseAdapter
import com.obravik.maint.ui.order.helper.RemarkDialog
import com.obravik.maint.ui.order.view.IssueOrderActivity
import com.obravik.maint.widget.dialog.PhotoPreviewDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OrderDetailTest : OrderScreens() {

    /**
     * Reads the adapter's data rather than the laid-out views, so rows below the visible area are
     * counted too.
     */
    private fun baseRows(screen: android.app.Activity) =
        (screen.v<RecyclerView>(R.id.rv_list_base).adapter as OrderBaseAdapter).data

    /**
     * Checks the four title views in this fixed order and keeps only the visible ones, so the
     * returned names follow the id order, not the layout order.
     */
    private fun sections(screen: android.app.Activity) =
        listOf(R.id.tv_title0, R.id.tv_title1, R.id.tv_title2, R.id.tv_title3).filter { screen.shown(it) }
            .map { screen.text(it) }

    @Test
    fun repairOrderDetailPhotosPhoneRemarkAndEdit() {
        login()
        val screen = detail("O4")
        // If two rows share a name, associate keeps the later value.
        val rows = baseRows(screen).associate { it.name to it.value }
        assertEquals("维修中", rows["工单状态"])
        assertEquals("京B24680/LGAX3A136J1000003", rows["车牌号"])
        // O4 shows two of the four section titles.
        assertEquals(2, sections(screen).size)
        // rows() lays out rv_list2 and flattens every text of every item, so contains needs one
        // text equal to the item name.
        assertTrue(rows(screen.v(R.id.rv_list2)).contains("更换蓄电池"))
        assertEquals("¥495.00", screen.text(R.id.tv_total_money))

        // the order's three photos, the second one previewed
        val photos = screen.v<RecyclerView>(R.id.rv_photo)
        assertEquals(3, photos.adapter!!.itemCount)
        // Position 1 is the second photo, so the preview pager must open on index 1.
        tap(item(photos, 1).findViewById(R.id.iv_photo))
        val preview = dialog() as PhotoPreviewDialog
        assertEquals(1, preview.findViewById<ViewPager>(R.id.view_pager).currentItem)
        preview.dismiss()

        val base = screen.v<RecyclerView>(R.id.rv_list_base)
        // indexOfFirst gives -1 when no row has that name, and item() then throws its
        // AssertionError.
        tap(item(base, baseRows(screen).indexOfFirst { it.name == "送修人手机" }))
        // nextStartedActivity takes the intent the tapped phone row started, which must dial the
        // sender's number.
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:13700000003", dial.data.toString())

        val remarkRow = item(base, baseRows(screen).indexOfFirst { it.name == "故障描述" })
        // Index 2 of compoundDrawablesRelative is the end drawable, so a non-null value means the
        // arrow is drawn.
        assertNotNull("the remark row shows its arrow", remarkRow.findViewById<TextView>(R.id.tv_desc).compoundDrawablesRelative[2])
        tap(remarkRow)
        val remark = dialog() as RemarkDialog
        assertEquals("发动机异响，申请检修", remark.findViewById<TextView>(R.id.tv_text).text.toString())
        remark.dismiss()

        tap(screen.v(R.id.tv_edit))
        val issue = follow(screen, IssueOrderActivity::class.java)
        // The form is filled after IssueOrderActivity opens, so the test waits until the license
        // field has text before comparing.
        waitUntil("the order in the form") { issue.text(R.id.tv_edit_license).isNotEmpty() }
        assertEquals("京B24680/LGAX3A136J1000003", issue.text(R.id.tv_edit_license))
        assertEquals("维修", issue.text(R.id.tv_edit_type))
    }

    /** 待审核 can be withdrawn, 维修中 edited, a rejected order scrapped or resubmitted; the rest only viewed. */
    @Test
    fun actionsFollowTheStatus() {
        login()
        val buttons = listOf(R.id.tv_recall, R.id.tv_edit, R.id.tv_discard, R.id.tv_submit_again)
        // associateWith keeps the listed order, and each id opens a fresh detail screen; visible
        // buttons are named by resource entry name in the order of buttons.
        val shown = listOf("O2", "O3", "O4", "O5", "O6", "O7", "O8", "O9", "O10").associateWith { id ->
            val screen = detail(id)
            buttons.filter { screen.shown(it) }.map { screen.resources.getResourceEntryName(it) }
        }
        // Map equality ignores key order, but each list must match in order, e.g. tv_discard
        // before tv_submit_again.
        assertEquals(mapOf("O2" to listOf(), "O3" to listOf("tv_recall"), "O4" to listOf("tv_edit"), "O5" to listOf(),
            "O6" to listOf("tv_discard", "tv_submit_again"), "O7" to listOf("tv_discard", "tv_submit_again"),
            "O8" to listOf(), "O9" to listOf(), "O10" to listOf()), shown)
    }

    /** Sections follow the maintenance type, rows the equipment type, the contract tip any 合同外 item. */
    @Test
    fun sectionsRowsAndContractTip() {
        login()
        val maintain = detail("O6")
        assertEquals(listOf("保养项目", "保养耗材"), sections(maintain))
        // O6 carries a 合同外 item, so the contract tip is shown.
        assertEquals(View.VISIBLE, maintain.v<View>(R.id.contractTipsTextView).visibility)
        val both = detail("O3")
        // O3 shows all four section titles.
        assertEquals(4, sections(both).size)
        val noContract = detail("O9")
        assertEquals(View.GONE, noContract.v<View>(R.id.contractTipsTextView).visibility)
        // O5 is an equipment order: its rows name the facility and its state, and there is no
        // plate row.
        val facility = baseRows(detail("O5")).associate { it.name to it.value }
        assertEquals("1号充电桩", facility["设施名称"])
        assertEquals("在用", facility["设施状态"])
        assertTrue(!facility.containsKey("车牌号"))
    }
}

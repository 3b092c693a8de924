/*
 * Checks the Order tab's six pages against the test server's orders. Pages 0 to 4 each list one
 * task status, and page 5 lists every order. The tab badges count orders per status, and an
 * EventBus post of 2 makes the badges and lists reload. Page 5 also has a status filter dialog and
 * a search box. The lists load 20 rows a page, load more on a scroll to the end and start over on
 * a pull. Tapping a row opens an order screen chosen by tab and order status. openOrderTab must
 * run first, since page and tapRow read order and main.
 */
package com.obravik.maint.ui.main

import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.obravik.maint.R
import com.obravik.maint.ui.main.fragment.OrderFragment
import com.obravik.maint.ui.main.fragment.OrderListFragment
import com.obravik.maint.ui.main.view.MainActivity
import com.obravik.maint.ui.order.helper.ScreenDialog
import com.obravik.maint.ui.order.view.ApplyOrderActivity
import com.obravik.maint.ui.order.view.IssueOrderActivity
import com.obravik.maint.ui.order.view.OrderDetailActivity
import com.obravik.maint.utils.eventbus.EventBusUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class OrderListTest : MainRun() {
    private lateinit var main: MainActivity
    private lateinit var order: OrderFragment

    private fun openOrderTab(): OrderFragment {
        main = startMain()
        tap(main.findViewById<RadioButton>(R.id.radio1))
        order = main.tab()
        return order
    }

    /** Taps the tab of page n. */
    private fun page(n: Int): OrderListFragment {
        // Taps the tab's own view rather than the pager, then checks that the pager followed.
        tap(order.requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(n)!!.view)
        assertEquals(n, order.requireView().findViewById<ViewPager>(R.id.view_pager).currentItem)
        // pages() sorts by the position argument, so index n is page n whatever order the
        // fragments were added in.
        return order.pages()[n]
    }

    private fun statuses(list: OrderListFragment) = list.rows().map { it.approvalStatus }

    @Test
    fun tabsShowTheirListsAndBadges() {
        openOrderTab()
        // The wait ends once badge 4 shows; the six badges are then checked together.
        waitUntil("the badges") { badge(order, 4) != null }
        // one seed order in each of the statuses 1, 2, 4, 6, 8; 全部 has no badge
        assertEquals(listOf("1", "1", "1", "1", "1", null), (0..5).map { badge(order, it) })
        waitUntil("the 待开单 list") { order.pages()[0].rows().isNotEmpty() }
        assertEquals(listOf("O1"), order.pages()[0].rows().map { it.id })
    }

    @Test
    fun eachTabListsItsTaskStatus() {
        openOrderTab()
        // Tab to status: 0 is 1, 1 is 2, 2 is 4, 3 is 6 and 4 is 8.
        for ((tab, status) in listOf(0 to "1", 1 to "2", 2 to "4", 3 to "6", 4 to "8")) {
            val list = page(tab)
            waitUntil("tab $tab's list") { list.rows().isNotEmpty() }
            assertEquals(listOf(status), statuses(list))
        }
        val all = page(5)
        waitUntil("the 全部 list") { all.rows().isNotEmpty() }
        // Page 5 must hold every order, in the server's order.
        assertEquals(server.orderIds(), all.rows().map { it.id })
    }

    @Test
    fun eventTwoRefreshesBadgesAndLists() {
        openOrderTab()
        waitUntil("the 待开单 list") { order.pages()[0].rows().isNotEmpty() }
        // O1 leaves status 1 for 2, so status 1 holds no order and status 2 holds O1 and O2.
        server.setOrderStatus("O1", "2")
        // The change is made on the server only, so the screen learns of it through this event.
        EventBusUtil.post(2)
        waitUntil("the 待提交 badge") { badge(order, 1) == "2" }
        assertEquals(null, badge(order, 0)) // no order left: no badge
        waitUntil("the lists reload") { order.pages()[0].rows().isEmpty() && order.pages()[1].rows().size == 2 }
    }

    @Test
    fun badgeShowsCountsBelow99AndDotsFrom99() {
        openOrderTab()
        // With the seed's one draft, 97 more make 98, which is shown as a number.
        saveDrafts(97)
        EventBusUtil.post(2)
        waitUntil("98 drafts") { badge(order, 1) == "98" }
        // The 99th draft turns the badge into "...".
        saveDrafts(1)
        EventBusUtil.post(2)
        waitUntil("99 drafts") { badge(order, 1) == "..." }
    }

    @Test
    fun loadMoreAppendsThePagesAndPullStartsOver() {
        openOrderTab()
        saveDrafts(24) // 25 in 待提交
        val list = page(1)
        // A page holds 20 rows, so 5 of the 25 wait for load-more.
        waitUntil("the first page") { list.rows().size == 20 }
        val rv = list.requireView().findViewById<RecyclerView>(R.id.rv_list)
        idle(100) // the list checks 50 ms after a page whether it fills the screen, before it offers more
        item(rv, rv.adapter!!.itemCount - 1) // the user scrolls to the end: the next page loads
        waitUntil("the second page") { list.rows().size == 25 }
        // Twenty-five distinct ids mean the second page does not repeat the first.
        assertEquals(25, list.rows().map { it.id }.toSet().size)
        // O2 leaves 待提交, leaving 24, and the restarted list shows the first 20 of them.
        server.setOrderStatus("O2", "4")
        pull(list.requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout))
        waitUntil("the list starts over") { list.rows().size == 20 }
        // O2 must be gone, which shows the pull fetched anew rather than keeping old rows.
        assertTrue(list.rows().none { it.id == "O2" })
    }

    @Test
    fun statusFilterReloadsTheAllTab() {
        openOrderTab()
        val all = page(5)
        // null means no status filter.
        val names = mapOf("全部" to null, "待开单" to "1", "待提交" to "2", "待审核" to "3", "维修中" to "4", "待总检" to "5",
            "已驳回" to "6", "已废弃" to "8", "待接车" to "9", "已完成" to "10", "已撤回" to "11")
        // The reversed order makes the first pick 已撤回 and the last 全部, so the test ends with the
        // list unfiltered.
        for ((name, status) in names.entries.reversed()) {
            // tapIn is needed because the filter row is tapped once per pass, faster than the
            // fragment accepts taps.
            tapIn(all, all.requireView().findViewById(R.id.lin_screen))
            val dialog = ShadowDialog.getLatestDialog() as ScreenDialog
            val grid = dialog.findViewById<RecyclerView>(R.id.rv_list)
            // item scrolls each candidate into view so its texts can be read; first throws if no
            // grid item shows the name.
            val at = (0 until grid.adapter!!.itemCount).first { texts(item(grid, it)).contains(name) }
            tap(item(grid, at))
            assertEquals(name, all.requireView().findViewById<TextView>(R.id.tv_screen).text.toString())
            // The expected rows keep the server's order, filtered by status unless status is null.
            val expected = server.orderIds().filter { status == null || server.orderStatus(it) == status }
            waitUntil("the $name list") { all.rows().map { it.id } == expected }
        }
    }

    @Test
    fun searchFiltersTheAllTabAsTyped() {
        openOrderTab()
        // The ten drafts push the 全部 list past one page of 20.
        saveDrafts(10)
        val all = page(5)
        waitUntil("the 全部 list's first page") { all.rows().size == 20 }
        val rv = all.requireView().findViewById<RecyclerView>(R.id.rv_list)
        idle(100)
        item(rv, rv.adapter!!.itemCount - 1) // a search after load-more starts again from page 1
        waitUntil("the 全部 list") { all.rows().size == server.orderIds().size }
        // O6's maintainOrderNum is read from the server's JSON for it; the search must narrow the
        // list to O6 alone.
        val number = server.order("O6")!!.get("maintainOrderNum").asString
        // There is no submit step: the list reacts to the typed text.
        all.requireView().findViewById<EditText>(R.id.et_search).setText(number)
        waitUntil("the search result") { all.rows().map { it.id } == listOf("O6") }
        all.requireView().findViewById<EditText>(R.id.et_search).setText("京B24680")
        // the seed's O4, O7, O11 and the ten drafts are this vehicle's
        waitUntil("the search result") { all.rows().size == 13 && all.rows().map { it.id }.containsAll(listOf("O4", "O7", "O11")) }
    }

    private fun tapRow(list: OrderListFragment, id: String): android.content.Intent {
        waitUntil("the rows") { list.rows().any { it.id == id } }
        // The row is scrolled into view before the tap, since only laid-out rows have an item
        // view.
        tap(item(list.requireView().findViewById(R.id.rv_list), list.rows().indexOfFirst { it.id == id }))
        // Returns, and removes, the intent the tap started.
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun rowTapOpensTheOrder() {
        openOrderTab()
        // From 维修中 the detail screen gets the order id and logType 1.
        val intent = tapRow(page(2), "O4")
        assertEquals(OrderDetailActivity::class.java.name, intent.component?.className)
        assertEquals(listOf("O4", "1"), listOf(intent.getStringExtra("id"), intent.getStringExtra("logType")))
    }

    @Test
    fun rowTapGoesByTabThenByApprovalStatus() {
        openOrderTab()
        // O1 and O2 open the same screens from page 5 as from their own tabs, while O4 and O10
        // open the detail screen.
        val cases = listOf(Triple(0, "O1", ApplyOrderActivity::class.java), Triple(1, "O2", IssueOrderActivity::class.java),
            Triple(5, "O1", ApplyOrderActivity::class.java), Triple(5, "O2", IssueOrderActivity::class.java),
            Triple(5, "O4", OrderDetailActivity::class.java), Triple(5, "O10", OrderDetailActivity::class.java))
        for ((tab, id, screen) in cases) {
            val intent = tapRow(page(tab), id)
            assertEquals("tab $tab row $id", screen.name, intent.component?.className)
            assertEquals(id, intent.getStringExtra("id"))
        }
    }
}

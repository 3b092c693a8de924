/*
 * Checks the Home tab of MainActivity against the test server. The six counters must show
 * per-status order counts, and the six figures must match the dataExpress endpoint. A pull on the
 * swipe layout must reload them after order statuses change. Each counter tile must switch to the
 * Order tab and select a page of its pager. The shortcut grid is read through shortcuts, which
 * taps each item and records the screen it starts; which items exist depends on the logged-in
 * user.
 */
package com.obravik.maint.ui.main

import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.obravik.maint.R
import com.obravik.maint.network.Api
import com.obravik.maint.ui.main.fragment.HomeFragment
import com.obravik.maint.ui.main.fragment.OrderFragment
import com.obravik.maint.ui.main.view.MainActivity
import com.obravik.maint.ui.order.view.IssueOrderActivity
import com.obravik.maint.ui.service.view.ServiceProjectActivity
import com.obravik.maint.ui.settlement.view.BillSettlementActivity
import com.obravik.maint.ui.statistics.view.OrderStatisticsActivity
import com.obravik.maint.utils.StorageUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeTest : MainRun() {
    /**
     * The counters are listed in the same order as the statuses in the comment below: 1, 2, 4, 3,
     * 5, 9.
     */
    private val counters = listOf(R.id.tv_pending_order, R.id.tv_pending_submit, R.id.tv_maintenance,
        R.id.tv_pending_approve, R.id.tv_pending_check, R.id.tv_wait_pick_car)

    private fun HomeFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun countersAndFiguresComeFromTheOrdersAndPullRefreshes() {
        val home = startMain().tab<HomeFragment>()
        // one seed order in each of the statuses 1, 2, 4, 3, 5, 9
        waitUntil("the counters") { counters.map { home.text(it) } == List(6) { "1" } }
        // The expected figures come straight from the endpoint with the stored token, not from
        // constants, so the check holds for any seed data.
        val figures = Api.getAPIService().dataExpress("/merchant/app/statistics/dataExpress",
            StorageUtil.getLoginInfo().token!!).blockingFirst().data!!
        // The wait ends only when each figure appears exactly as the server returned it, field by
        // field in this order.
        waitUntil("the figures") { listOf(figures.workOrderTodayCount, figures.arriveTodayCount, figures.todayWorkOrderAmount,
            figures.workOrderMonthCount, figures.arriveMonthCount, figures.monthWorkOrderAmount) ==
            listOf(R.id.tv_value0, R.id.tv_value1, R.id.tv_value2, R.id.tv_value3, R.id.tv_value4, R.id.tv_value5)
                .map { home.text(it) } }

        // Moving O2 and O4 to status 1 makes status 1 count three and statuses 2 and 4 count zero,
        // while 3, 5 and 9 stay at one.
        server.setOrderStatus("O2", "1")
        server.setOrderStatus("O4", "1")
        pull(home.requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout))
        // Only the first counter is polled; once it reads 3 the reload has landed and all six are
        // asserted.
        waitUntil("the counters reload") { home.text(R.id.tv_pending_order) == "3" }
        assertEquals(listOf("3", "0", "0", "1", "1", "1"), counters.map { home.text(it) })
    }

    @Test
    fun counterTilesOpenTheOrderTabOnTheirPage() {
        val main = startMain()
        val home = main.tab<HomeFragment>()
        val order = main.tab<OrderFragment>()
        val pager = order.requireView().findViewById<ViewPager>(R.id.view_pager)
        // The last three tiles all land on page 5.
        val tiles = listOf(R.id.lin_wait_order to 0, R.id.lin_pending_submit to 1, R.id.lin_maintenance to 2,
            R.id.lin_pending_approve to 5, R.id.lin_pending_check to 5, R.id.lin_wait_pick_car to 5)
        for ((tile, page) in tiles) {
            // Home is reselected on each pass, because the previous tile tap left the Order tab
            // showing.
            tap(main.findViewById<RadioButton>(R.id.radio0))
            // tapIn clears the fragment's last-click time, so taps made in quick succession are
            // not dropped.
            tapIn(home, home.requireView().findViewById(tile))
            assertTrue(main.findViewById<RadioButton>(R.id.radio1).isChecked)
            assertFalse(order.isHidden)
            assertTrue(home.isHidden)
            assertEquals(page, pager.currentItem)
        }
        // the page opened from 维修中 has loaded its orders
        waitUntil("the 维修中 list") { order.pages()[2].rows().isNotEmpty() }
        assertEquals(listOf("O4"), order.pages()[2].rows().map { it.id })
    }

    private fun shortcuts(main: MainActivity): Map<String, String?> {
        val list = main.tab<HomeFragment>().requireView().findViewById<RecyclerView>(R.id.rv_model)
        // single() fails unless each grid item carries exactly one text.
        val names = (0 until list.adapter!!.itemCount).map { texts(item(list, it)).single() }
        return names.mapIndexed { i, name ->
            tap(item(list, i))
            // The class is null when a tap starts nothing; nextStartedActivity also removes the
            // intent, so the next tap is read fresh.
            name to shadowOf(main).nextStartedActivity?.component?.className
        }.toMap()
    }

    @Test
    fun shortcutsOpenTheirScreens() {
        login("13900139000", "repair456") // billFlag "0"
        // loggedIn = true keeps the user just logged in instead of logging the seed user back in.
        assertEquals(mapOf("接车开单" to IssueOrderActivity::class.java.name,
            "工单统计" to OrderStatisticsActivity::class.java.name,
            "结算工单" to BillSettlementActivity::class.java.name,
            "服务项目" to ServiceProjectActivity::class.java.name), shortcuts(startMain(loggedIn = true)))
    }

    @Test
    fun billFlagOneHidesOrderOpeningAndTheRestKeepTheirScreens() {
        // Map equality means 接车开单 must be absent from the seed user's grid, not merely start
        // nothing.
        assertEquals(mapOf("工单统计" to OrderStatisticsActivity::class.java.name,
            "结算工单" to BillSettlementActivity::class.java.name,
            "服务项目" to ServiceProjectActivity::class.java.name), shortcuts(startMain()))
    }
}

/*
 * Logs in, drives the statistics screens through Robolectric, and checks what they show against
 * values worked out in the test. effective and totalOf rebuild a month's order count and fee sum
 * from the server's raw orders, and figures asks the API for the analysis numbers. The first test
 * walks the month arrows, then opens the single-vehicle list and the analysis screen. The second
 * pages and searches that list and opens an order, and the third taps a chart column. Each check
 * polls with waitUntil until the views hold the expected text.
 */
package com.obravik.maint.ui.statistics

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.obravik.maint.AppRun
import com.obravik.maint.R
import com.obravik.maint.adapter.OrderStatisticsAdapter
import com.obravik.maint.adapter.SingleStatisticsAdapter
import com.obravik.maint.bean.LogStatisticsTotalBean
import com.obravik.maint.network.Api
import com.obravik.maint.ui.order.view.OrderDetailActivity
import com.obravik.maint.ui.settlement.addFinishedOrders
import com.obravik.maint.ui.settlement.scrollToEnd
import com.obravik.maint.ui.statistics.view.OrderStatisticsActivity
import com.obravik.maint.ui.statistics.view.SingleStatisticsActivity
import com.obravik.maint.ui.statistics.view.StatisticsAnalysisActivity
import com.obravik.maint.utils.DateUtil
import com.obravik.maint.utils.StorageUtil
import com.obravik.maint.widget.chart.CustomBarChart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class StatisticsTest : AppRun() {
    /**
     * The current month as "yyyy-MM", the same form the DateUtil month steps take and return and
     * the screen's month label shows.
     */
    private val thisMonth = SimpleDateFormat("yyyy-MM").format(Date())

    /** The stand-in's effective orders (approved to finished) that entered in the month. */
    private fun effective(month: String): List<JsonObject> = server.orderIds().map { server.order(it)!! }
        .filter { it.get("approvalStatus").asString in listOf("4", "5", "9", "10") && it.get("enterTime").asString.startsWith(month) }

    /**
     * Adds up totalFee as BigDecimal and fixes two decimals, so fees 12.5 and 30 give "42.50" and
     * an empty month gives "0.00". setScale(2) with no rounding mode throws if a fee has more than
     * two decimals.
     */
    private fun totalOf(month: String) =
        effective(month).fold(BigDecimal.ZERO) { sum, o -> sum + o.get("totalFee").asBigDecimal }.setScale(2).toPlainString()

    @Test
    fun monthTotalsFollowTheArrowsAndLeadOnToSingleAndAnalysis() {
        login()
        val screen = start(OrderStatisticsActivity::class.java)
        val number = screen.findViewById<TextView>(R.id.tv_order_number)
        val money = screen.findViewById<TextView>(R.id.tv_order_money)
        // Count and sum must both match in the same check, so a half-updated screen keeps the wait
        // going.
        waitUntil("this month's totals") { number.text == effective(thisMonth).size.toString() && money.text == totalOf(thisMonth) }

        val lastMonth = DateUtil.getPreviousMonth(thisMonth)
        tap(screen.findViewById(R.id.lin_before))
        assertEquals(lastMonth, screen.findViewById<TextView>(R.id.tv_time).text.toString())
        // After one step back, the test expects the back arrow to be disabled.
        assertFalse(screen.findViewById<android.view.View>(R.id.lin_before).isEnabled)
        waitUntil("last month's totals") { number.text == effective(lastMonth).size.toString() && money.text == totalOf(lastMonth) }
        tap(screen.findViewById(R.id.lin_next))
        val rv = screen.findViewById<RecyclerView>(R.id.rv_list)
        // The money total and a non-empty vehicle list must both be back before a row is tapped.
        waitUntil("this month's vehicles") { money.text == totalOf(thisMonth) && (rv.adapter as OrderStatisticsAdapter).data.isNotEmpty() }
        // Lets pending work run so the RecyclerView has a laid-out child at index 0 to tap.
        idle()

        tap(rv.getChildAt(0))
        // The first data item belongs to the row just tapped, so its vehicleId is what the single
        // list should filter on.
        val vehicle = (rv.adapter as OrderStatisticsAdapter).data[0].vehicleId
        val single = follow(screen, SingleStatisticsActivity::class.java)
        val rows = single.findViewById<RecyclerView>(R.id.rv_list).adapter as SingleStatisticsAdapter
        // The expected row count is this month's effective orders that carry that vehicleId.
        waitUntil("the vehicle's orders") { rows.data.size == effective(thisMonth).count { it.get("vehicleId").asString == vehicle } }

        // The tap goes to the month screen, not the single list, and its started activity is read
        // from that screen.
        tap(screen.findViewById(R.id.tv_analysis))
        val analysis = shadowOf(screen).nextStartedActivity
        assertEquals(StatisticsAnalysisActivity::class.java.name, analysis.component?.className)
        // The month extra is the month shown after the forward arrow brought the screen back to
        // this month.
        assertEquals(thisMonth, analysis.getStringExtra("month"))

        // a month answered without a vehicle list
        screen.showResult(LogStatisticsTotalBean(), "getLogStatisticsTotal")
        // A reply with no vehicle list sets the count to "0" and empties the list instead of
        // keeping the earlier rows.
        assertEquals("0", number.text.toString())
        assertTrue((rv.adapter as OrderStatisticsAdapter).data.isEmpty())
    }

    @Test
    fun singleStatisticsSearchesPagesAndOpensAnOrder() {
        login()
        // Twenty extra finished orders fill a first page of 20, so scrolling to the end has a
        // further page to load.
        addFinishedOrders(20)
        val screen = start(SingleStatisticsActivity::class.java,
            Intent().putExtra("vbiId", "").putExtra("month", thisMonth))
        val rv = screen.findViewById<RecyclerView>(R.id.rv_list)
        val adapter = rv.adapter as SingleStatisticsAdapter
        waitUntil("the first page") { adapter.data.size == 20 }
        scrollToEnd(rv)
        // Once the next page is appended, the list size equals the month's whole effective count.
        waitUntil("the next page appended") { adapter.data.size == effective(thisMonth).size }

        // The search text is the order's maintainOrderNum, and the only result expected is the
        // order whose logId is O10.
        val o10 = server.order("O10")!!.get("maintainOrderNum").asString
        screen.findViewById<EditText>(R.id.et_search).setText(o10)
        waitUntil("the search result") { adapter.data.map { it.logId } == listOf("O10") }
        idle()
        // The row carries the 未结算 status text.
        assertTrue(texts(rv.getChildAt(0)).contains("未结算"))
        tap(rv.getChildAt(0))
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name, intent.component?.className)
        // The detail screen gets the order's logId as its "id" extra.
        assertEquals("O10", intent.getStringExtra("id"))
    }

    @Test
    fun analysisShowsTheMonthAndATappedBarsMonth() {
        login()
        val screen = start(StatisticsAnalysisActivity::class.java, Intent().putExtra("month", thisMonth))
        val total = screen.findViewById<TextView>(R.id.tv_order_money)
        // The screen's total is compared as text with the API's totalFee string for the same
        // month.
        waitUntil("this month's figures") { total.text == figures(thisMonth).totalFee }
        assertEquals(thisMonth, screen.findViewById<TextView>(R.id.tv_date).text.toString())

        val chart = screen.findViewById<CustomBarChart>(R.id.bar_chart)
        // The chart holds one bar for each of six months.
        waitUntil("the month bars") { chart.barData?.getDataSetByIndex(0)?.entryCount == 6 }
        // Lets the chart run further before its columns are tapped.
        idle(600)
        // Oldest month first, so index 0 is the leftmost column. For 2025-07 this gives 2025-02
        // through 2025-07.
        val months = generateSequence(thisMonth) { DateUtil.getPreviousMonth(it) }.take(6).toList().reversed()
        // an earlier month that has orders (the seed has some 35 and 40 days back)
        val bar = months.indexOfFirst { it != thisMonth && figures(it).totalFee != "0.00" }
        tapColumn(chart, bar, months.size)
        waitUntil("the tapped month's figures") {
            screen.findViewById<TextView>(R.id.tv_date).text == months[bar] && total.text == figures(months[bar]).totalFee
        }
        assertEquals(figures(months[bar]).materialFee, screen.findViewById<TextView>(R.id.tv_fee2).text.toString())
    }

    /** The server's figures for a month, fetched the way the app's presenter does. */
    private fun figures(month: String) = Api.getAPIService().getLogStatisticsInfo("/merchant/app/statisticsLogInfo/getLogStatisticsInfo",
        StorageUtil.getLoginInfo().token!!, hashMapOf("month" to month)).blockingFirst().data!!

    /** A finger's tap (down, up) in the middle of the i-th of n bar columns. */
    private fun tapColumn(chart: CustomBarChart, i: Int, n: Int) {
        // The columns are taken to span the chart width minus a 5dp edge on each side. 5 * density
        // turns dp into pixels.
        val edge = 5 * chart.resources.displayMetrics.density
        // For example, a width of 1000 px at density 2 gives an edge of 10. The middle of column 2
        // of 6 is then at 10 + 980 * 2.5 / 6 ≈ 418.3.
        val x = edge + (chart.width - 2 * edge) * (i + 0.5f) / n
        val y = chart.height / 2f
        // MotionEvent times use the uptimeMillis clock.
        val t = SystemClock.uptimeMillis()
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // The up event comes 50 ms after the down at the same point, so it reads as a tap and not
        // a drag.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        // Lets the work posted by the tap run before the test checks the screen.
        idle()
    }
}

/*
 * Tests the service-item statistics screen. It first lists this month's items, and a range is
 * picked through a date picker and tv_confirm to reload. The first test moves the start date back
 * past a finished order entered 40 days ago and sees its item counted. The second sets dates
 * directly on MonthIntervalView and checks the toasts for a reversed range and for a range 60 days
 * long. pick() drives the date picker's wheels the way a user would.
 */
package com.obravik.maint.ui.service

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obravik.maint.AppRun
import com.obravik.maint.R
import com.obravik.maint.adapter.AdapterServiceProject
import com.obravik.maint.ui.service.view.ServiceProjectActivity
import com.obravik.maint.widget.MonthIntervalView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class ServiceProjectTest : AppRun() {

    /**
     * Names come from the adapter data, not the laid-out views.
     */
    private fun names(rv: RecyclerView) = (rv.adapter as AdapterServiceProject).data.map { it.maintainItemName }

    @Test
    fun aPickedRangeListsItsServiceItems() {
        login()
        val screen = start(ServiceProjectActivity::class.java)
        val rv = screen.findViewById<RecyclerView>(R.id.rv_list)
        waitUntil("this month's items") { names(rv).contains("更换机油") }
        // 更换火花塞 is only on the finished order entered 40 days ago
        assertFalse(names(rv).contains("更换火花塞"))

        // 45 days back reaches the order entered 40 days ago.
        val from = Calendar.getInstance().apply { add(Calendar.DATE, -45) }
        tap(screen.findViewById(R.id.tv_start_time))
        // Calendar.MONTH is zero-based, so one is added before the value is given to the month
        // wheel.
        pick(from.get(Calendar.YEAR), from.get(Calendar.MONTH) + 1, from.get(Calendar.DATE))
        // %tF prints the date as yyyy-MM-dd, e.g. 2025-04-17.
        assertEquals(String.format("%tF", from), screen.findViewById<TextView>(R.id.tv_start_time).text.toString())
        tap(screen.findViewById(R.id.tv_confirm))
        waitUntil("the range's items") { names(rv).contains("更换火花塞") }
        // Only one order in the range has this item, so its count is "1".
        assertEquals("1", (rv.adapter as AdapterServiceProject).data.first { it.maintainItemName == "更换火花塞" }.countNum)
    }

    @Test
    fun confirmRefusesAWrongOrderAndSixtyDaysOrMore() {
        login()
        val screen = start(ServiceProjectActivity::class.java)
        val rv = screen.findViewById<RecyclerView>(R.id.rv_list)
        waitUntil("this month's items") { names(rv).isNotEmpty() }
        val range = screen.findViewById<MonthIntervalView>(R.id.month_view)
        // The toast is reset before each tap, so a null result means this confirm raised no toast.
        fun confirm(start: String, end: String): String? {
            range.setStartDate(start)
            range.setEndDate(end)
            ShadowToast.reset()
            tap(screen.findViewById(R.id.tv_confirm))
            return toast()
        }
        assertEquals("日期先后顺序不正确", confirm("2025-06-02", "2025-06-01"))
        // 2025-06-01 to 2025-07-31 is 60 days, which is refused; 2025-07-30 is 59 days and is
        // allowed.
        assertEquals("最多允许查询60天的数据", confirm("2025-06-01", "2025-07-31"))
        // 59 days apart is let through and asks for that range, in which nothing was done
        assertNull(confirm("2025-06-01", "2025-07-30"))
        waitUntil("the range's empty list") { names(rv).isEmpty() }
    }

    /** Turns the wheels of the open date picker to the day and submits it, as a user does. */
    private fun pick(vararg parts: Int) {
        // The date picker must be the latest dialog and a framework AlertDialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val wheels = ArrayList<NumberPicker>()
        // A depth-first walk collects the wheels in view-tree order, and the parts are given to
        // them in that same order.
        fun collect(v: View) {
            if (v is NumberPicker) wheels.add(v) else if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(dialog.window!!.decorView)
        parts.forEachIndexed { i, value ->
            val old = wheels[i].value
            wheels[i].value = value
            // Setting value in code does not notify the listener, so the change is passed to it by
            // hand with the old and new values.
            shadowOf(wheels[i]).onValueChangeListener?.onValueChange(wheels[i], old, value)
        }
        // Pressing the positive button submits the date, and idle() lets the main looper run the
        // result.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }
}

/*
 * Runs three DateUtil rules under Robolectric: stepping a "yyyy-MM" month back or forward across a
 * year boundary, counting signed whole days between two Dates, and moving a "yyyy-MM-dd" date a
 * year back.
 */
package com.obravik.maint.ui.statistics

import com.obravik.maint.AppRun
import com.obravik.maint.utils.DateUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat

/** The date rules the month arrows (CustomMonthView) and the service range (ServiceProjectActivity) rest on. */
@RunWith(RobolectricTestRunner::class)
class DateRulesTest : AppRun() {
    private fun day(text: String) = SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text)!!

    @Test
    fun monthStepsCrossTheYear() {
        assertEquals("2024-02", DateUtil.getPreviousMonth("2024-03"))
        assertEquals("2023-12", DateUtil.getPreviousMonth("2024-01"))
        assertEquals("2024-01", DateUtil.getNextMonth("2023-12"))
        assertEquals("2024-03", DateUtil.getNextMonth("2024-02"))
    }

    @Test
    fun daysApartCountsWholeDaysFromTheFirstToTheSecond() {
        assertEquals(59, DateUtil.getDaysApart(day("2025-06-01 00:00"), day("2025-07-30 00:00")))
        // When the second date comes before the first, the count is negative: June 10 back to June
        // 1 gives -9.
        assertEquals(-9, DateUtil.getDaysApart(day("2025-06-10 00:00"), day("2025-06-01 00:00")))
        // One day and twelve hours apart gives 1, so a partial day is dropped, not rounded up.
        assertEquals(1, DateUtil.getDaysApart(day("2025-06-01 00:00"), day("2025-06-02 12:00")))
    }

    @Test
    fun aYearBackFromALeapDayIsTheLastOfFebruary() {
        // 2023 has no February 29, so the year step lands on the 28th rather than rolling into
        // March.
        assertEquals("2023-02-28", DateUtil.getIntervalYear("2024-02-29", -1))
        assertEquals("2024-06-15", DateUtil.getIntervalYear("2025-06-15", -1))
    }
}

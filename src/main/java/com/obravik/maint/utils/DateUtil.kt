/*
 * Shifts date strings by months, years or days through a Calendar parsed with a fresh pattern on
 * each call, and counts whole days between two dates.
 */
package com.obravik.maint.utils

import com.blankj.utilcode.util.TimeUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 时间工具类
 */
object DateUtil {

    fun getPreviousMonth(time: String): String {
        val sdf = SimpleDateFormat("yyyy-MM")
        val rightNow: Calendar = Calendar.getInstance()
        rightNow.time = TimeUtils.string2Date(time, sdf)
        // Out-of-range months roll over because Calendar is lenient by default: "2024-01" becomes
        // month -1, which gives "2023-12".
        rightNow.set(Calendar.MONTH, rightNow.get(Calendar.MONTH) - 1)
        return TimeUtils.date2String(rightNow.time, sdf)
    }

    fun getNextMonth(time: String): String {
        val sdf = SimpleDateFormat("yyyy-MM")
        val rightNow: Calendar = Calendar.getInstance()
        rightNow.time = TimeUtils.string2Date(time, sdf)
        rightNow.set(Calendar.MONTH, rightNow.get(Calendar.MONTH) + 1)
        return TimeUtils.date2String(rightNow.time, sdf)
    }

    fun getIntervalYear(time: String, interval: Int): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val rightNow: Calendar = Calendar.getInstance()
        rightNow.time = TimeUtils.string2Date(time, sdf)
        // add clamps the day when needed, so "2024-02-29" plus one year gives "2025-02-28".
        rightNow.add(Calendar.YEAR, interval)
        return TimeUtils.date2String(rightNow.time, sdf)
    }

    fun getIntervalDate(time: String, interval: Int): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val rightNow: Calendar = Calendar.getInstance()
        rightNow.time = TimeUtils.string2Date(time, sdf)
        // Negative intervals go back; month ends roll over, e.g. "2024-01-31" plus 1 gives
        // "2024-02-01".
        rightNow.add(Calendar.DATE, interval)
        return TimeUtils.date2String(rightNow.time, sdf)
    }

    fun getDaysApart(date1: Date, date2: Date): Int {
        val time1: Long = date1.time
        val time2: Long = date2.time
        val diff = time2 - time1
        val d = (1000 * 60 * 60 * 24).toLong()
        // Truncates toward zero: 36 hours gives 1, minus 36 hours gives -1.
        val days = diff / d
        return days.toInt()
    }
}

/*
 * Compound view that shows a start date and an end date, each in its own text view inflated from a
 * layout, and lets the user change either by tapping it to open a bottom date picker. Dates come
 * in as strings through the setters. The first ten characters of each string are split by fixed
 * positions into year, month and day integers. Those integers seed the picker's selected item,
 * while the text views hold what getStartDate and getEndDate return. A separate range date sets
 * the earliest selectable day for both pickers, and the current day is the latest.
 */
package com.obravik.maint.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.qqtheme.framework.picker.DatePicker

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.TimeUtils
import com.obravik.maint.R

import java.text.SimpleDateFormat
import java.util.Date

/**
 * All three constructors chain down to the three-argument one, so the view works both from code
 * and from XML inflation, and the init block runs once per instance after the superclass
 * constructor.
 */
class MonthIntervalView : LinearLayout {
    /**
     * Raw date strings in year-month-day form; a value is only taken in when it has at least ten
     * characters.
     */
    private var startDate = ""
    private var endDate = ""
    private var rangeDate = ""

    /**
     * Lower bound for both pickers; it defaults to today in init until setRangeDate replaces it.
     */
    private var yearRange = 0
    private var monthRange = 0
    private var dayRange = 0

    /**
     * Preselected day for the start picker, kept in step with the start text view by setStartDate
     * and by the start picker's callback.
     */
    private var yearStart = 0
    private var monthStart = 0
    private var dayStart = 0

    /**
     * Preselected day for the end picker, kept in step with the end text view by setEndDate and by
     * the end picker's callback.
     */
    private var yearEnd = 0
    private var monthEnd = 0
    private var dayEnd = 0

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // Passing true for attachToRoot adds the layout's children to this LinearLayout, and that
        // has to happen before any findViewById call below.
        LayoutInflater.from(context).inflate(R.layout.view_month_interval, this, true)




        // At this point the string fields still hold their initial values, so the fallback
        // branches take effect; the parsed branches read characters 0-3 as the year, 5-6 as the
        // month and 8-9 as the day.
        if (rangeDate != "" && rangeDate.length >= 10) {
            yearRange = rangeDate.substring(0, 4).toInt()
            monthRange = rangeDate.substring(5, 7).toInt()
            dayRange = rangeDate.substring(8, 10).toInt()
        } else {
            // Each call formats the current time with a single pattern, and toInt drops a leading
            // zero, so "07" becomes 7.
            yearRange = TimeUtils.getNowString(SimpleDateFormat("yyyy")).toInt()
            monthRange = TimeUtils.getNowString(SimpleDateFormat("MM")).toInt()
            dayRange = TimeUtils.getNowString(SimpleDateFormat("dd")).toInt()
        }

        if (startDate != "" && startDate.length >= 10) {
            findViewById<TextView>(R.id.tv_start_time).text = startDate
            yearStart = startDate.substring(0, 4).toInt()
            monthStart = startDate.substring(5, 7).toInt()
            dayStart = startDate.substring(8, 10).toInt()
        } else {
            findViewById<TextView>(R.id.tv_start_time).text =
                TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd"))
            yearStart = TimeUtils.getNowString(SimpleDateFormat("yyyy")).toInt()
            monthStart = TimeUtils.getNowString(SimpleDateFormat("MM")).toInt()
            dayStart = TimeUtils.getNowString(SimpleDateFormat("dd")).toInt()
        }

        if (endDate != "" && endDate.length >= 10) {
            findViewById<TextView>(R.id.tv_end_time).text = endDate
            yearEnd = endDate.substring(0, 4).toInt()
            monthEnd = endDate.substring(5, 7).toInt()
            dayEnd = endDate.substring(8, 10).toInt()
        } else {
            findViewById<TextView>(R.id.tv_end_time).text =
                TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd"))
            yearEnd = TimeUtils.getNowString(SimpleDateFormat("yyyy")).toInt()
            monthEnd = TimeUtils.getNowString(SimpleDateFormat("MM")).toInt()
            dayEnd = TimeUtils.getNowString(SimpleDateFormat("dd")).toInt()
        }

        // Each tap opens the matching picker, and the picker's callback writes the result back
        // into this view's fields and text.
        findViewById<TextView>(R.id.tv_start_time).setOnClickListener {
            selectStartTime()
        };


        findViewById<TextView>(R.id.tv_end_time).setOnClickListener {
            selectEndTime()
        };
    }

    /**
     * Empty strings and strings shorter than ten characters are ignored and change nothing. Longer
     * strings are parsed by position only: characters past the tenth still show in the text view
     * but are not parsed, and a non-digit in a numeric slot makes toInt throw
     * NumberFormatException.
     */
    fun setStartDate(date: String) {
        if (date == "" || date.length < 10) return
        startDate = date
        findViewById<TextView>(R.id.tv_start_time).text = startDate
        yearStart = startDate.substring(0, 4).toInt()
        monthStart = startDate.substring(5, 7).toInt()
        dayStart = startDate.substring(8, 10).toInt()
    }

    fun setEndDate(date: String) {
        if (date == "" || date.length < 10) return
        endDate = date
        findViewById<TextView>(R.id.tv_end_time).text = endDate
        yearEnd = endDate.substring(0, 4).toInt()
        monthEnd = endDate.substring(5, 7).toInt()
        dayEnd = endDate.substring(8, 10).toInt()
    }

    /**
     * Moves the earliest selectable day for both pickers; unlike the other setters, it updates no
     * text view and keeps no string copy.
     */
    fun setRangeDate(date: String) {
        if (date == "" || date.length < 10) return
        yearRange = date.substring(0, 4).toInt()
        monthRange = date.substring(5, 7).toInt()
        dayRange = date.substring(8, 10).toInt()
    }

    /**
     * Returns the displayed text rather than the parsed fields, so it shows whichever came last: a
     * setter call or a picker choice.
     */
    fun getStartDate(): String {
        return findViewById<TextView>(R.id.tv_start_time).text.toString()
    }

    fun getEndDate(): String {
        return findViewById<TextView>(R.id.tv_end_time).text.toString()
    }

    private fun selectStartTime() {
        // The picker is built on the current top activity rather than this view's context, so an
        // activity has to be in front when it opens; the colour lookups still use this view's
        // context.
        val picker = DatePicker(ActivityUtils.getTopActivity(), 0)
        picker.setCancelText("取消")
        picker.setSubmitText("确定")
        picker.setGravity(Gravity.BOTTOM)
        picker.setCycleDisable(true)
        picker.setSubmitTextColor(ContextCompat.getColor(context,R.color.color_main))
        picker.setCancelTextColor(ContextCompat.getColor(context,R.color.color_main))
        picker.setTextColor(ContextCompat.getColor(context,R.color.color_main))
        picker.setDividerColor(ContextCompat.getColor(context,R.color.color_main))
        picker.setTopLineColor(ContextCompat.getColor(context,R.color.color_main))
        picker.setLabelTextColor(ContextCompat.getColor(context,R.color.color_main))

        // Selectable dates run from the range date up to today
        picker.setRangeStart(yearRange, monthRange, dayRange)
        // The upper bound is computed again each time the picker opens, so it follows the current
        // day even if the view stays alive across a day boundary.
        picker.setRangeEnd(getIntDate("yyyy"), getIntDate("MM"), getIntDate("dd"))
        picker.setSelectedItem(yearStart, monthStart, dayStart)
        picker.setOnDatePickListener(object : DatePicker.OnYearMonthDayPickListener {
            override fun onDatePicked(year: String?, month: String?, day: String?) {
                // If the picker returns a null part, !! throws NullPointerException. The text is
                // rebuilt with hyphens from the picker's own strings, which fits the ten-character
                // form the setters parse only when month and day arrive zero-padded.
                yearStart = year?.toInt()!!
                monthStart = month?.toInt()!!
                dayStart = day?.toInt()!!
                findViewById<TextView>(R.id.tv_start_time).text = "$year-$month-$day"
            }
        })
        picker.show()
    }
    private fun selectEndTime() {
        val picker =DatePicker(ActivityUtils.getTopActivity(), 0)

        picker.setCancelText("取消")
        picker.setSubmitText("确定")
        picker.setGravity(Gravity.BOTTOM)
        picker.setCycleDisable(true)
        picker.setSubmitTextColor(ContextCompat.getColor(context,R.color.color_main))
        picker.setCancelTextColor(ContextCompat.getColor(context,R.color.color_main))
        picker.setTextColor(ContextCompat.getColor(context,R.color.color_main))
        picker.setDividerColor(ContextCompat.getColor(context,R.color.color_main))
        picker.setTopLineColor(ContextCompat.getColor(context,R.color.color_main))
        picker.setLabelTextColor(ContextCompat.getColor(context,R.color.color_main))

        // These are the same bounds as the start picker, so the end picker does not use the chosen
        // start day as its lower limit.
        picker.setRangeStart(yearRange, monthRange, dayRange)
        picker.setRangeEnd(getIntDate("yyyy"), getIntDate("MM"), getIntDate("dd"))
        picker.setSelectedItem(yearEnd, monthEnd, dayEnd)
        picker.setOnDatePickListener(object : DatePicker.OnYearMonthDayPickListener {
            override fun onDatePicked(year: String?, month: String?, day: String?) {
                yearEnd = year?.toInt()!!
                monthEnd = month?.toInt()!!
                dayEnd = day?.toInt()!!
                findViewById<TextView>(R.id.tv_end_time).text = "$year-$month-$day"
            }
        })
        picker.show()
    }

    /**
     * Formats the current moment with the given pattern and parses the result; for example,
     * pattern MM on a month written 09 gives 9. Each call builds its own Date.
     */
    private fun getIntDate(str: String): Int {
        return SimpleDateFormat(str).format(Date()).toInt()
    }
}

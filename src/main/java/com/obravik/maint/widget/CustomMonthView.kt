/*
 * Provides a month selector row: a label shows the chosen month as yyyy-MM, with a previous arrow
 * on one side and a next arrow on the other. Tapping an arrow moves the label one month through
 * DateUtil. Tapping the label opens a DatePicker that offers year and month only. Every change
 * updates year and month, notifies the OnMonthListener, and then recomputes which arrows are
 * enabled and whether each shows its blue or grey icon. The label text is the shared state: date
 * reads it, and the arrows compare it with startDate and endDate, which init sets to the previous
 * month and the current month.
 */
package com.obravik.maint.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.qqtheme.framework.picker.DatePicker
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.TimeUtils
import com.obravik.maint.R
import com.obravik.maint.utils.DateUtil
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Implements OnClickListener itself, so one onClick routes taps on all three child views by their
 * id.
 */
class CustomMonthView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * Optional; each month change calls it through ?., so no callback fires until
     * setOnMonthListener has been called.
     */
    private var onMonthListener: OnMonthListener? = null

    fun setOnMonthListener(onMonthListener: OnMonthListener) {
        this.onMonthListener = onMonthListener
    }

    /**
     * Reads the label text on every access, so it returns whatever the last arrow tap, picker
     * choice or init wrote there.
     */
    val date: String
        get() = findViewById<View>(R.id.tv_time).let {
            (it as TextView).text.toString()
        }

    /**
     * These defaults are replaced in init, which runs after them in declaration order; startDate
     * and endDate are the months at which the previous and next arrows switch off.
     */
    private var startDate = "2020-01"
    private var endDate = "2020-02"
    fun setStartDate(date: String) {
        // Strings shorter than seven characters, too short for yyyy-MM, are ignored. Arrow states
        // are not recomputed here, only on the next arrow tap or pick.
        if (date.length<7){
            return
        }
        startDate = date
    }

    fun setEndDate(date: String) {
        if (date.length<7){
            return
        }
        endDate = date
    }

    /**
     * 设置是否可以选择
     */
    fun setEnableSelect(enable: Boolean){
        // Only the label is toggled, so when it is disabled the arrows can still change the month.
        findViewById<View>(R.id.tv_time)?.let {
            it.isEnabled = enable
        }
    }

    /**
     * year and month hold the picker's preselected item; yearRange and monthRange hold its
     * earliest selectable month, parsed from startDate in init.
     */
    private var year = 0
    private var month = 0
    private var yearRange = 0
    private var monthRange = 0

    /**
     * Must stay below the property declarations above, because Kotlin runs initializers in textual
     * order and a later initializer would overwrite what this block sets.
     */
    init {
        LayoutInflater.from(getContext()).inflate(R.layout.view_custom_month, this, true)
        findViewById<View>(R.id.lin_before).setOnClickListener(this)
        findViewById<View>(R.id.tv_time).setOnClickListener(this)
        findViewById<View>(R.id.lin_next).setOnClickListener(this)
        findViewById<View>(R.id.tv_time).let {
            (it as TextView).text = TimeUtils.getNowString(SimpleDateFormat("yyyy-MM"))
            year = TimeUtils.getNowString(SimpleDateFormat("yyyy")).toInt()
            month = TimeUtils.getNowString(SimpleDateFormat("MM")).toInt()
            // The label starts at the current month, which equals endDate, so the next arrow
            // starts disabled and the previous arrow enabled.
            findViewById<View>(R.id.lin_before).isEnabled = true
            findViewById<View>(R.id.icon_before).background = ContextCompat.getDrawable(context, R.mipmap.icon_month_left_blue)
            findViewById<View>(R.id.lin_next).isEnabled = false
            findViewById<View>(R.id.icon_next).background = ContextCompat.getDrawable(context, R.mipmap.icon_month_right_grey)
            //获取上个月存为初始日期
            startDate = DateUtil.getPreviousMonth(it.text.toString())
            endDate = it.text.toString()

            // Guards the substring calls: characters 0-4 are the year and 5-7 the month, so
            // 2024-04 gives 2024 and 4.
            if (startDate.length >= 7){
                yearRange = startDate.substring(0,4).toInt()
                monthRange = startDate.substring(5,7).toInt()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.lin_before -> {
                onBefore()
            }
            R.id.tv_time -> {
                selectMonth()
            }
            R.id.lin_next -> {
                onNext()
            }
        }
    }

    private fun selectMonth() {
        // mode 1: year and month only
        val picker = DatePicker(ActivityUtils.getTopActivity(), 1)
        picker.setCancelText("取消")
        picker.setSubmitText("确定")
        picker.setGravity(Gravity.BOTTOM)
        picker.setCycleDisable(true)
        picker.setSubmitTextColor(ContextCompat.getColor(context, R.color.color_main))
        picker.setCancelTextColor(ContextCompat.getColor(context, R.color.color_main))
        picker.setTextColor(ContextCompat.getColor(context, R.color.color_main))
        picker.setDividerColor(ContextCompat.getColor(context, R.color.color_main))
        picker.setTopLineColor(ContextCompat.getColor(context, R.color.color_main))
        picker.setLabelTextColor(ContextCompat.getColor(context, R.color.color_main))
        // The selectable range runs from yearRange/monthRange up to today's year and month, and
        // the stored year and month are preselected.
        picker.setRangeStart(yearRange, monthRange)//起始日期
        picker.setRangeEnd(getIntDate("yyyy"),getIntDate("MM"))//结束日期
        picker.setSelectedItem(year, month)
        picker.setOnDatePickListener(object : DatePicker.OnYearMonthPickListener {
            override fun onDatePicked(yearText: String?, monthText: String?) {
                // !! throws NullPointerException if the picker reports a null text.
                year = yearText!!.toInt()
                month = monthText!!.toInt()
                findViewById<View>(R.id.tv_time).let {
                    (it as TextView).text = "$yearText-$monthText"
                    // The listener is notified before the arrow states are updated.
                    onMonthListener?.month(it.text.toString())

                    val format = SimpleDateFormat("yyyy-MM")
                    val startMillis = TimeUtils.string2Millis(startDate, format)
                    val selectedMillis = TimeUtils.string2Millis(it.text.toString(), format)
                    val endMillis = TimeUtils.string2Millis(endDate, format)
                    findViewById<View>(R.id.lin_before).let {it2 ->
                        it2.isEnabled = selectedMillis > startMillis
                        if (it2.isEnabled) {
                            findViewById<View>(R.id.icon_before).background = ContextCompat.getDrawable(context, R.mipmap.icon_month_left_blue)
                        } else {
                            findViewById<View>(R.id.icon_before).background = ContextCompat.getDrawable(context, R.mipmap.icon_month_left_grey)
                        }
                    }
                    findViewById<View>(R.id.lin_next).let {it2 ->
                        it2.isEnabled = selectedMillis < endMillis
                        if (it2.isEnabled) {
                            findViewById<View>(R.id.icon_next).background = ContextCompat.getDrawable(context, R.mipmap.icon_month_right_blue)
                        } else {
                            findViewById<View>(R.id.icon_next).background = ContextCompat.getDrawable(context, R.mipmap.icon_month_right_grey)
                        }
                    }
                }
            }
        })
        picker.show()
    }

    private fun getIntDate(str: String) : Int{
        // Formats the current time with the pattern and parses the result, so "MM" in March gives
        // "03" and then 3; the pattern must produce digits only.
        return SimpleDateFormat(str).format(Date()).toInt()
    }

    private fun onBefore() {
        findViewById<View>(R.id.tv_time).let {
            it as TextView
            // The new month comes from DateUtil.getPreviousMonth; the substring calls below assume
            // it returns yyyy-MM.
            it.text = DateUtil.getPreviousMonth(it.text.toString())
            //上一个月，设置year 与 month
            year = it.text.toString().substring(0, 4).toInt()
            month = it.text.toString().substring(5, 7).toInt()
            onMonthListener?.month(it.text.toString())

            // Each arrow is disabled only when the label equals its bound string exactly. For
            // example, from 2024-05 with startDate 2024-04, one tap gives 2024-04 and greys out
            // the previous arrow.
            if (it.text.toString() == startDate) {
                findViewById<View>(R.id.lin_before).isEnabled = false
                findViewById<View>(R.id.icon_before).background = ContextCompat.getDrawable(context, R.mipmap.icon_month_left_grey)
            } else {
                findViewById<View>(R.id.lin_before).isEnabled = true
                findViewById<View>(R.id.icon_before).background = ContextCompat.getDrawable(context, R.mipmap.icon_month_left_blue)
            }
            if (it.text.toString() == endDate) {
                findViewById<View>(R.id.lin_next).isEnabled = false
                findViewById<View>(R.id.icon_next).background = ContextCompat.getDrawable(context, R.mipmap.icon_month_right_grey)
            } else {
                findViewById<View>(R.id.lin_next).isEnabled = true
                findViewById<View>(R.id.icon_next).background = ContextCompat.getDrawable(context, R.mipmap.icon_month_right_blue)
            }
        }
    }

    private fun onNext() {
        findViewById<View>(R.id.tv_time).let {
            it as TextView
            // Mirrors onBefore using DateUtil.getNextMonth; the arrow checks that follow are
            // identical, so the two methods must be changed together to keep arrow states
            // consistent.
            it.text = DateUtil.getNextMonth(it.text.toString())
            //下一个月，设置year 与 month
            year = it.text.toString().substring(0, 4).toInt()
            month = it.text.toString().substring(5, 7).toInt()
            onMonthListener?.month(it.text.toString())

            if (it.text.toString() == startDate) {
                findViewById<View>(R.id.lin_before).isEnabled = false
                findViewById<View>(R.id.icon_before).background = ContextCompat.getDrawable(context, R.mipmap.icon_month_left_grey)
            } else {
                findViewById<View>(R.id.lin_before).isEnabled = true
                findViewById<View>(R.id.icon_before).background = ContextCompat.getDrawable(context, R.mipmap.icon_month_left_blue)
            }
            if (it.text.toString() == endDate) {
                findViewById<View>(R.id.lin_next).isEnabled = false
                findViewById<View>(R.id.icon_next).background = ContextCompat.getDrawable(context, R.mipmap.icon_month_right_grey)
            } else {
                findViewById<View>(R.id.lin_next).isEnabled = true
                findViewById<View>(R.id.icon_next).background = ContextCompat.getDrawable(context, R.mipmap.icon_month_right_blue)
            }
        }
    }
}

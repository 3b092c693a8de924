/*
 * Shows a monthly fee breakdown and a bar chart of fees per month, fetched through the presenter.
 * On start it shows the intent's month in the header and asks for that month's log statistics and
 * the current month's month statistics. Each reply comes back through showResult or showError
 * under its request tag. Month rows become chart bars; tapping a bar stores its month in
 * selectedMonth and requests that month's log statistics again, which refreshes the header and the
 * fee fields.
 */
package com.obravik.maint.ui.statistics.view

import android.graphics.Color
import android.view.View

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.TimeUtils
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.obravik.maint.R
import com.obravik.maint.base.BaseMvpActivity
import com.obravik.maint.bean.LogStatisticsInfoBean
import com.obravik.maint.bean.MonthStatisticsInfoBean
import com.obravik.maint.widget.chart.CustomBarChart

import java.text.SimpleDateFormat

import kotlinx.android.synthetic.main.activity_statistics_analysis.*

import com.obravik.maint.ui.statistics.presenter.IStatisticsContract
import com.obravik.maint.ui.statistics.presenter.StatisticsPresenter

/**
 * @description:统计分析
 */
class StatisticsAnalysisActivity : BaseMvpActivity<IStatisticsContract.Presenter>(),
    IStatisticsContract.View {

    override fun getStatusBarView(): View {
        return findViewById(R.id.auto_toolbar)
    }
    override fun initPresenter() = StatisticsPresenter(this)
    override fun getLayoutId() = R.layout.activity_statistics_analysis
    /**
     * Month passed in the intent extra "month", or "" if absent; used only for the first log
     * request.
     */
    private var month: String = ""
    /**
     * Starts as the intent month and is replaced by the month of whichever bar is selected.
     */
    private var selectedMonth: String = ""
    override fun initEventAndData() {
        month= intent?.getStringExtra("month")?:""
        selectedMonth=month
    }

    override fun onWidgetClick(view: View?) {

    }


    /**
     * Styles the chart and loads it. xList holds the axis labels and yList the bars, matched by
     * position.
     */
    private fun initBarChart(xList:ArrayList<String>, yList: ArrayList<BarEntry>) {
        bar_chart.setScaleEnabled(false)
        bar_chart.setDrawBarShadow(false)
        bar_chart.setDrawValueAboveBar(true)
        bar_chart.setPinchZoom(false)
        bar_chart.setDrawGridBackground(false)
        bar_chart.animateXY(500, 500)

        val desc = bar_chart.description
        desc.isEnabled = false
        val legend = bar_chart.legend
        legend.isEnabled = false

        val xAxis = bar_chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        xAxis.granularity = 1f
        xAxis.axisLineColor = ContextCompat.getColor(this@StatisticsAnalysisActivity, R.color.white)
        xAxis.textColor = ContextCompat.getColor(this@StatisticsAnalysisActivity, R.color.white)
        xAxis.textSize = 11f
        // Maps an axis value to its label by truncating it to an index, so 1.0 or 1.7 gives
        // xList[1]; values below 0 or above size - 1 give an empty label.
        xAxis.valueFormatter = object : ValueFormatter() {

            override fun getFormattedValue(value: Float): String? {
                var category = ""
                if (value >= 0 && value <= xList.size - 1) {
                    category = xList[value.toInt()]
                }
                return category
            }
        }

        val rightAxis = bar_chart.getAxisRight()
        rightAxis.isEnabled = false

        val leftAxis = bar_chart.getAxisLeft()
        leftAxis.spaceTop = 25f
        leftAxis.setDrawGridLines(false)
        leftAxis.axisMinimum = 0f
        leftAxis.axisLineColor = ContextCompat.getColor(this@StatisticsAnalysisActivity, R.color.white)
        leftAxis.textColor = ContextCompat.getColor(this@StatisticsAnalysisActivity, R.color.white)
        leftAxis.textSize = 11f
        leftAxis.setDrawLabels(false)
        // The first load creates the bar set with its colour, highlight and width. Later loads
        // only swap the values of data set 0, so that styling is kept, and the chart must then be
        // told its data changed.
        if (ObjectUtils.isEmpty(bar_chart.data) || bar_chart.barData!!.dataSetCount <= 0) {
            val set = BarDataSet(yList, "")
            set.color = ContextCompat.getColor(this@StatisticsAnalysisActivity, R.color.blue)
            set.isHighlightEnabled = true
            set.highLightColor = Color.parseColor("#00F1EF")
            val barData = BarData(set)
            barData.setValueTextColor(ContextCompat.getColor(this@StatisticsAnalysisActivity, R.color.white))
            barData.setValueTextSize(11f)
            barData.barWidth = 0.4f
            bar_chart.data = barData
        } else {
            val set = bar_chart.data.getDataSetByIndex(0) as BarDataSet
            set.values = yList
            bar_chart.barData!!.notifyDataChanged()
            bar_chart.notifyDataSetChanged()
        }
        // The listener is replaced on every load, so it always uses the latest xList.
        bar_chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(
                e: Entry?,
                h: Highlight?,
            ) {
                if (bar_chart.barData == null) {
                    return
                }
                val datas: MutableList<IBarDataSet> = bar_chart.barData!!.dataSets
                for (dataIndex in datas.indices) {
                    val barDataSet: BarDataSet = datas[dataIndex] as BarDataSet
                    val barDataSetDatas: MutableList<BarEntry> = barDataSet.values
                    for (entryIndex in barDataSetDatas.indices) {
                        // Matches the tapped entry against each bar by their string forms. The
                        // matching position indexes xList because bars were built in the same
                        // order as the labels.
                        if (e.toString() == barDataSetDatas.get(entryIndex).toString()) {
                            // 选中的柱子对应的月份
                            selectedMonth=xList[entryIndex]
                            getLogStatisticsInfo(selectedMonth)
                        }
                    }
                }
            }

            override fun onNothingSelected() {
            }
        })
        bar_chart.invalidate()
    }

    /**
     * Sets the header first, then sends both requests; their replies may arrive in either order.
     */
    override fun isStart() {
        tv_date.setText(selectedMonth)
        getLogStatisticsInfo(month)
        getMonthStatisticsInfo()
    }

    /**
     * Tags the request with "getLogStatisticsInfo" so that showResult and showError can route the
     * reply.
     */
    private fun getLogStatisticsInfo(month: String) {
        val params=HashMap<String, String>()
        params["month"]=month
        mPresenter?.apply {
            getLogStatisticsInfo(params,"getLogStatisticsInfo")
        }
    }

    private fun getMonthStatisticsInfo() {
        val params=HashMap<String, String>()
        // Always asks for the current month, formatted as yyyy-MM, whatever month the intent
        // carried.
        params["month"]= TimeUtils.getNowString(SimpleDateFormat("yyyy-MM"))
        mPresenter?.apply {
            getMonthStatisticsInfo(params,"getMonthStatisticsInfo")
        }
    }

    /**
     * Errors are routed by a prefix matching the request tag. A failed fee request shows zeros,
     * and a failed chart request hides the chart and shows the empty view.
     */
    override fun showError(errorMessage: String) {
        if (errorMessage.startsWith("getLogStatisticsInfo")){
            setTopValue(LogStatisticsInfoBean())
        }
        if (errorMessage.startsWith("getMonthStatisticsInfo")){
            fl_chart.visibility=View.GONE
            tv_null.visibility=View.VISIBLE
        }
    }

    override fun showResult(result: Any?, code: String) {
        when(code){
            "getLogStatisticsInfo"->{
                // Smart cast: null passes, and any other type throws ClassCastException. A null
                // result falls back to an empty bean so every field shows "0.00".
                result as LogStatisticsInfoBean?
                setTopValue(result ?: LogStatisticsInfoBean())
            }
            "getMonthStatisticsInfo"->{
                result as MonthStatisticsInfoBean?
                if (result?.rows.isNullOrEmpty()){
                    fl_chart.visibility=View.GONE
                    tv_null.visibility=View.VISIBLE
                    return
                }
                fl_chart.visibility=View.VISIBLE
                tv_null.visibility=View.GONE
                val xList=ArrayList<String>()
                val yList=ArrayList<BarEntry>()
                // For rows [{month "A", totalFee "120.5"}, {month "B", totalFee null}] this builds
                // labels ["A","B"] and bars (0, 120.5) and (1, 0). A missing month gives "" and a
                // missing fee gives 0.
                for (i in result?.rows?.indices!!){
                    xList.add(result?.rows?.get(i)?.month?:"")
                    yList.add(BarEntry(i.toFloat(),if (result?.rows?.get(i)?.totalFee.isNullOrEmpty()) 0f else result?.rows?.get(i)?.totalFee!!.toFloat()))
                }
                initBarChart(xList,yList)
            }
        }
    }

    override fun showResult(result: Any?) {

    }


    /**
     * Fills the header and the five fee fields. Any fee that is null or empty shows "0.00";
     * otherwise the server string is shown unchanged.
     */
    private fun setTopValue(result: LogStatisticsInfoBean){
        // selectedMonth holds the last selected bar's month, or the intent month before any selection.
        tv_date.setText(selectedMonth)
        if (result?.totalFee.isNullOrEmpty()){
            tv_order_money.text="0.00"
        }else{
            tv_order_money.text=result?.totalFee
        }
        if (result?.serviceTypeFee.isNullOrEmpty()){
            tv_fee0.text="0.00"
        }else{
            tv_fee0.text=result?.serviceTypeFee
        }
        if (result?.maintainTypeFee.isNullOrEmpty()){
            tv_fee1.text="0.00"
        }else{
            tv_fee1.text=result?.maintainTypeFee
        }
        if (result?.materialFee.isNullOrEmpty()){
            tv_fee2.text="0.00"
        }else{
            tv_fee2.text=result?.materialFee
        }
        if (result?.otherFee.isNullOrEmpty()){
            tv_fee3.text="0.00"
        }else{
            tv_fee3.text=result?.otherFee
        }
    }
}

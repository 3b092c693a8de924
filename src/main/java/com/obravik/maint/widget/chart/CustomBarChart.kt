/*
 * A BarChart subclass that adds nothing; the two-argument constructor lets layouts inflate it from
 * XML.
 */
package com.obravik.maint.widget.chart

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.charts.BarChart

/**
 * 统计分析柱状图
 */
class CustomBarChart : BarChart {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}

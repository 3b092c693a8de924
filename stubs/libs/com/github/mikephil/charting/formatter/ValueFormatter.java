package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/**
 * Stand-in for MPAndroidChart 3.x (not served by any registry): turns a value into the text the
 * chart shows for it (axis labels, values over the bars). By default up to two decimals.
 */
public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        // MPAndroidChart returns String.valueOf(value), so 2f shows "2.0" there but "2" here.
        return new DecimalFormat("0.##").format(value);
    }
}

package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for MPAndroidChart 3.x (not served by any registry): the bar sets a chart shows, the
 * bar width (a fraction of the x step of 1) and the style of the values written at the bars.
 */
public class BarData {
    private final List<IBarDataSet> dataSets;
    private float barWidth = 0.85f;
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 10f;

    public BarData(IBarDataSet... dataSets) {
        this.dataSets = new ArrayList<>(Arrays.asList(dataSets));
    }

    public List<IBarDataSet> getDataSets() {
        return dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public IBarDataSet getDataSetByIndex(int index) {
        return index >= 0 && index < dataSets.size() ? dataSets.get(index) : null;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    /**
     * Kept on BarData; MPAndroidChart pushes value colour and size into each data set.
     */
    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    /** Text size in dp. */
    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    /** Recomputes each set's lowest and highest values after their entries changed. */
    public void notifyDataChanged() {
        for (IBarDataSet set : dataSets) set.calcMinMax();
    }
}

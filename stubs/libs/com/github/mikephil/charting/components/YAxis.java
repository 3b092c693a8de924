package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart 3.x (not served by any registry): a y axis (left or right of the bars).
 */
public class YAxis extends AxisBase {
    /**
     * MPAndroidChart's YAxis also keeps a bottom space, which this stub lacks.
     */
    private float spaceTop = 10f;

    /** Room left above the highest bar, in percent of the value range. */
    public float getSpaceTop() {
        return spaceTop;
    }

    public void setSpaceTop(float percent) {
        this.spaceTop = percent;
    }
}

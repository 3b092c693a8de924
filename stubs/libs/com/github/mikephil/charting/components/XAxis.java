package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart 3.x (not served by any registry): the x axis, with labels under
 * (BOTTOM) or over (TOP) the bars.
 */
public class XAxis extends AxisBase {
    /**
     * MPAndroidChart also has BOTH_SIDED, TOP_INSIDE and BOTTOM_INSIDE.
     */
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;

    public XAxisPosition getPosition() {
        return position;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}

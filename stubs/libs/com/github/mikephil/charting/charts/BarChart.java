package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Stand-in for MPAndroidChart 3.x's BarChart (not served by any registry).
 * A View that draws one bar per entry: x runs from the lowest to the highest entry x (half a step of
 * room on each side), y from 0 (or the left axis' minimum) to the highest value plus the left axis'
 * space-top percentage. It draws the x labels from the x axis' formatter at every granularity step,
 * five y labels per enabled y axis that draws labels, the axis lines, the grid lines that are on, the
 * bar shadows and grid background when asked, and each bar's value over (or just inside) its top.
 * animateXY grows the bars from left to right (x) and from the base line (y).
 * A tap (ACTION_UP) in a bar's column selects that bar: it is drawn in its set's highlight colour and
 * the listener's onValueSelected gets the entry; a tap elsewhere clears the selection and calls
 * onNothingSelected. There is no zooming or scrolling, so the scale and pinch switches are only kept.
 * The description and legend keep their on/off switch and draw nothing.
 */
public class BarChart extends View {
    /**
     * The y axes always get five labels split evenly between yLo and yHi, unlike the library's y
     * axis, which defaults to six labels and rounds its interval to a readable step.
     */
    private static final int Y_LABELS = 5;

    private BarData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final ValueFormatter valueFormatter = new ValueFormatter() {
    };
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private boolean drawGridBackground;
    private OnChartValueSelectedListener listener;
    private float phaseX = 1f;
    private float phaseY = 1f;
    private int selectedSet = -1;
    private int selectedEntry = -1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private final RectF bar = new RectF();
    private float xLo, xHi, yLo, yHi;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
        invalidate();
    }

    public void setDrawValueAboveBar(boolean enabled) {
        this.drawValueAboveBar = enabled;
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public BarData getData() {
        return data;
    }

    public BarData getBarData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
        selectedSet = -1;
        selectedEntry = -1;
        notifyDataSetChanged();
    }

    /** Re-reads the data after its entries changed. */
    public void notifyDataSetChanged() {
        if (data != null) data.notifyDataChanged();
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /** Grows the bars from left to right in durationX ms and upwards in durationY ms. */
    public void animateXY(int durationX, int durationY) {
        ValueAnimator ax = ValueAnimator.ofFloat(0f, 1f).setDuration(durationX);
        ax.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        ValueAnimator ay = ValueAnimator.ofFloat(0f, 1f).setDuration(durationY);
        ay.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        phaseX = 0f;
        phaseY = 0f;
        ax.start();
        ay.start();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private boolean hasEntries() {
        if (data == null) return false;
        for (IBarDataSet set : data.getDataSets()) if (set.getEntryCount() > 0) return true;
        return false;
    }

    /** Works out the value ranges and the rectangle the bars are drawn in. */
    private void layoutChart() {
        xLo = Float.MAX_VALUE;
        xHi = -Float.MAX_VALUE;
        float dataYMin = Float.MAX_VALUE, dataYMax = -Float.MAX_VALUE;
        for (IBarDataSet set : data.getDataSets()) {
            if (set.getEntryCount() == 0) continue;
            xLo = Math.min(xLo, set.getXMin());
            xHi = Math.max(xHi, set.getXMax());
            dataYMin = Math.min(dataYMin, set.getYMin());
            dataYMax = Math.max(dataYMax, set.getYMax());
        }
        xLo -= 0.5f;
        xHi += 0.5f;
        yLo = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : Math.min(0f, dataYMin);
        float top = Math.max(dataYMax, yLo);
        float range = top - yLo > 0 ? top - yLo : 1f;
        yHi = top + range * axisLeft.getSpaceTop() / 100f;
        if (yHi <= yLo) yHi = yLo + 1f;

        float pad = dp(5);
        content.set(getPaddingLeft() + pad, getPaddingTop() + pad,
                getWidth() - getPaddingRight() - pad, getHeight() - getPaddingBottom() - pad);
        if (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()) content.left += yLabelWidth(axisLeft) + dp(4);
        if (axisRight.isEnabled() && axisRight.isDrawLabelsEnabled()) content.right -= yLabelWidth(axisRight) + dp(4);
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            paint.setTextSize(dp(xAxis.getTextSize()));
            float h = paint.getFontSpacing() + dp(4);
            if (xAxis.getPosition() == XAxis.XAxisPosition.TOP) content.top += h;
            else content.bottom -= h;
        }
        paint.setTextSize(dp(data.getValueTextSize()));
        if (drawValueAboveBar) content.top += paint.getFontSpacing();
    }

    private float yLabelWidth(YAxis axis) {
        paint.setTextSize(dp(axis.getTextSize()));
        float width = 0;
        for (int i = 0; i < Y_LABELS; i++) {
            width = Math.max(width, paint.measureText(axis.getValueFormatter().getFormattedValue(yTick(i))));
        }
        return width;
    }

    private float yTick(int i) {
        return yLo + (yHi - yLo) * i / (Y_LABELS - 1);
    }

    private float px(float x) {
        return content.left + (x - xLo) / (xHi - xLo) * content.width();
    }

    private float py(float y) {
        return content.bottom - (y - yLo) / (yHi - yLo) * content.height();
    }

    /** The rectangle of an entry's bar, grown by the current animation phase. */
    private void barRect(BarEntry e, RectF out) {
        float half = data.getBarWidth() / 2f;
        float base = Math.max(yLo, Math.min(0f, yHi));
        float y = base + (e.getY() - base) * phaseY;
        out.set(px(e.getX() - half), py(Math.max(y, base)), px(e.getX() + half), py(Math.min(y, base)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data set this stub draws nothing at all, unlike the library's chart, which
        // writes its no-data text in the view.
        if (!hasEntries() || getWidth() == 0 || getHeight() == 0) return;
        layoutChart();

        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawYAxis(canvas, axisLeft, true);
        drawYAxis(canvas, axisRight, false);
        drawXAxis(canvas);

        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            int shown = (int) Math.ceil(set.getEntryCount() * phaseX);
            for (int i = 0; i < shown; i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (drawBarShadow) {
                    float half = data.getBarWidth() / 2f;
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(px(e.getX() - half), content.top, px(e.getX() + half), content.bottom, paint);
                }
                barRect(e, bar);
                boolean selected = s == selectedSet && i == selectedEntry && set.isHighlightEnabled();
                // The selected bar is filled with the set's highlight colour at full opacity,
                // unlike the library, which keeps the bar in its own colour and paints the
                // highlight over it at the set's highlight alpha.
                paint.setColor(selected ? set.getHighLightColor() : set.getColor());
                canvas.drawRect(bar, paint);

                paint.setColor(data.getValueTextColor());
                paint.setTextSize(dp(data.getValueTextSize()));
                paint.setTextAlign(Paint.Align.CENTER);
                float textY = drawValueAboveBar ? bar.top - paint.descent() - dp(1) : bar.top - paint.ascent() + dp(1);
                canvas.drawText(valueFormatter.getFormattedValue(e.getY()), bar.centerX(), textY, paint);
            }
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) return;
        boolean top = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float lineY = top ? content.top : content.bottom;
        float step = xAxis.getGranularity() > 0 ? xAxis.getGranularity() : 1f;
        paint.setTextSize(dp(xAxis.getTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        for (float x = (float) Math.ceil(xLo / step) * step; x <= xHi; x += step) {
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(px(x), content.top, px(x), content.bottom, paint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                paint.setColor(xAxis.getTextColor());
                float textY = top ? lineY - dp(4) - paint.descent() : lineY + dp(4) - paint.ascent();
                String label = xAxis.getValueFormatter().getFormattedValue(x);
                if (label != null) canvas.drawText(label, px(x), textY, paint);
            }
        }
        paint.setColor(xAxis.getAxisLineColor());
        canvas.drawLine(content.left, lineY, content.right, lineY, paint);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) return;
        float lineX = left ? content.left : content.right;
        paint.setTextSize(dp(axis.getTextSize()));
        paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (int i = 0; i < Y_LABELS; i++) {
            float y = py(yTick(i));
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            if (axis.isDrawLabelsEnabled()) {
                paint.setColor(axis.getTextColor());
                String label = axis.getValueFormatter().getFormattedValue(yTick(i));
                if (label != null) canvas.drawText(label, left ? lineX - dp(4) : lineX + dp(4), y - (paint.ascent() + paint.descent()) / 2, paint);
            }
        }
        paint.setColor(axis.getAxisLineColor());
        canvas.drawLine(lineX, content.top, lineX, content.bottom, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !hasEntries()) return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            selectAt(event.getX(), event.getY());
            performClick();
        }
        return true;
    }

    /** Selects the bar whose column holds the point, or clears the selection. */
    private void selectAt(float x, float y) {
        layoutChart();
        for (int s = data.getDataSetCount() - 1; s >= 0; s--) {
            IBarDataSet set = data.getDataSetByIndex(s);
            if (!set.isHighlightEnabled()) continue;
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                barRect(e, bar);
                if (x >= bar.left && x <= bar.right && y >= content.top && y <= content.bottom) {
                    // A tap on the bar that is already selected selects it again and calls
                    // onValueSelected once more, unlike the library's touch handling, which clears
                    // a highlight that is tapped a second time and reports onNothingSelected.
                    selectedSet = s;
                    selectedEntry = i;
                    invalidate();
                    if (listener != null) listener.onValueSelected(e, new Highlight(e.getX(), e.getY(), s));
                    return;
                }
            }
        }
        selectedSet = -1;
        selectedEntry = -1;
        invalidate();
        if (listener != null) listener.onNothingSelected();
    }
}

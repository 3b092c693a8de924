package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Stand-in for the AndroidPicker library's picker base (not served by any registry), shared by
 * {@link DatePicker} and {@link DateTimePicker}.
 * show() opens an android.app.AlertDialog built in code: a top line, one NumberPicker per part
 * (year, month, day, hour, minute, each with its label) and a divider line, with the cancel text on the
 * negative button and the submit text on the positive button. The wheels keep the value inside the
 * range: the date parts within range start..end (days within the month), the time parts within the
 * time range. The submit button hands the parts on as zero-padded strings ("2026", "03", "07").
 */
public abstract class WheelPicker {
    protected final Activity activity;
    private CharSequence cancelText = "取消";
    private CharSequence submitText = "确定";
    private int gravity = Gravity.BOTTOM;
    private boolean cycleDisable;
    private int submitTextColor = Color.BLACK;
    private int cancelTextColor = Color.BLACK;
    private int textColor = Color.BLACK;
    private int dividerColor = Color.LTGRAY;
    private int topLineColor = Color.LTGRAY;
    private int labelTextColor = Color.BLACK;

    protected WheelPicker(Activity activity) {
        this.activity = activity;
    }

    public void setCancelText(CharSequence cancelText) {
        this.cancelText = cancelText;
    }

    public void setSubmitText(CharSequence submitText) {
        this.submitText = submitText;
    }

    /** Where the dialog window sits on the screen, e.g. Gravity.BOTTOM. */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /** true: a wheel stops at its first and last value instead of wrapping round. */
    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    public void setSubmitTextColor(int color) {
        this.submitTextColor = color;
    }

    public void setCancelTextColor(int color) {
        this.cancelTextColor = color;
    }

    /** Colour of the wheel values (shown on Android 10 and later; older NumberPickers keep theirs). */
    public void setTextColor(int color) {
        this.textColor = color;
    }

    /** Colour of the line under the wheels. */
    public void setDividerColor(int color) {
        this.dividerColor = color;
    }

    /** Colour of the line above the wheels. */
    public void setTopLineColor(int color) {
        this.topLineColor = color;
    }

    /** Colour of the labels (年, 月, 日, 时, 分) beside the wheels. */
    public void setLabelTextColor(int color) {
        this.labelTextColor = color;
    }

    /** Adds the wheels to the row. */
    protected abstract void makeWheels(LinearLayout row);

    /** Called by the submit button. */
    protected abstract void onSubmit();

    public void show() {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(line(topLineColor));
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        makeWheels(row);
        content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(line(dividerColor));

        // The dialog is a stock AlertDialog here, with its buttons below the wheels; the library's
        // own popup puts cancel and submit in a bar above them.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(content)
                .setNegativeButton(cancelText, null)
                .setPositiveButton(submitText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onSubmit();
                    }
                })
                .create();
        Window window = dialog.getWindow();
        if (window != null) window.setGravity(gravity);
        dialog.show();
        if (window != null) window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button submit = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (submit != null) submit.setTextColor(submitTextColor);
        Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (cancel != null) cancel.setTextColor(cancelTextColor);
    }

    private View line(int color) {
        View line = new View(activity);
        line.setBackgroundColor(color);
        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));
        return line;
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics()));
    }

    /** Adds one wheel with its label to the row. */
    protected NumberPicker addWheel(LinearLayout row, String label) {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Before Android 10 the wheel text keeps the theme colour here, unlike the library, whose
        // wheels take the set colour on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) wheel.setTextColor(textColor);
        row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView text = new TextView(activity);
        text.setText(label);
        text.setTextColor(labelTextColor);
        text.setPadding(dp(2), 0, dp(8), 0);
        row.addView(text);
        return wheel;
    }

    /**
     * Keeps a group of wheels (e.g. year-month-day) inside lo..hi, compared part by part in order:
     * a wheel is limited by lo/hi only while all wheels before it sit on lo/hi. Each wheel takes
     * want[i], moved into its allowed span. Date groups also limit the day to the month's length.
     */
    protected void fit(NumberPicker[] wheels, int[] lo, int[] hi, int[] want, boolean date) {
        boolean atLo = true, atHi = true;
        for (int i = 0; i < wheels.length; i++) {
            int natMin, natMax;
            if (date) {
                natMin = i == 0 ? lo[0] : 1;
                natMax = i == 0 ? hi[0] : i == 1 ? 12 : daysInMonth(wheels[0].getValue(), wheels[1].getValue());
            } else {
                natMin = 0;
                natMax = i == 0 ? 23 : 59;
            }
            int min = atLo ? Math.max(lo[i], natMin) : natMin;
            int max = atHi ? Math.min(hi[i], natMax) : natMax;
            if (max < min) max = min;
            NumberPicker wheel = wheels[i];
            wheel.setMinValue(0);
            wheel.setMaxValue(max);
            wheel.setMinValue(min);
            wheel.setValue(Math.max(min, Math.min(max, want[i])));
            wheel.setWrapSelectorWheel(!cycleDisable);
            atLo = atLo && wheel.getValue() == lo[i];
            atHi = atHi && wheel.getValue() == hi[i];
        }
    }

    /** Re-fits the group whenever one of its wheels turns. */
    protected void refitOnChange(final NumberPicker[] wheels, final int[] lo, final int[] hi, final boolean date) {
        for (NumberPicker wheel : wheels) {
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    fit(wheels, lo, hi, values(wheels), date);
                }
            });
        }
    }

    protected static int[] values(NumberPicker[] wheels) {
        int[] values = new int[wheels.length];
        for (int i = 0; i < wheels.length; i++) values[i] = wheels[i].getValue();
        return values;
    }

    protected static String pad(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    private static int daysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Today as {year, month, day, hour, minute}. */
    protected static int[] now() {
        Calendar c = Calendar.getInstance();
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)};
    }
}

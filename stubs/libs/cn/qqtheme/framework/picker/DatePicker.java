/*
 * Date picker: mode 1 gives year and month wheels, and any other mode adds a day wheel. The range
 * and selection setters only store values that makeWheels reads when show() builds the wheels.
 * Submit calls the listener only when its type matches the mode.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Stand-in for the AndroidPicker library's DatePicker (not served by any registry).
 * Mode 0 picks year-month-day, mode 1 picks year-month. show() opens the dialog described in
 * {@link WheelPicker}; the submit button calls the listener with the zero-padded parts, e.g.
 * ("2026", "03", "07") or ("2026", "03").
 */
public class DatePicker extends WheelPicker {
    /** Common type of the two listeners below. */
    public interface OnDatePickListener {
    }

    public interface OnYearMonthDayPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnYearMonthPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month);
    }

    private final boolean withDay;
    private final int[] start = {2000, 1, 1};
    private final int[] end = {2050, 12, 31};
    private int[] selected;
    private OnDatePickListener listener;
    private NumberPicker[] wheels;

    /** @param mode 0 = year-month-day, 1 = year-month */
    public DatePicker(Activity activity, int mode) {
        super(activity);
        this.withDay = mode != 1;
    }

    public void setRangeStart(int year, int month, int day) {
        start[0] = year;
        start[1] = month;
        start[2] = day;
    }

    public void setRangeStart(int year, int month) {
        setRangeStart(year, month, 1);
    }

    public void setRangeEnd(int year, int month, int day) {
        end[0] = year;
        end[1] = month;
        end[2] = day;
    }

    public void setRangeEnd(int year, int month) {
        setRangeEnd(year, month, 31);
    }

    public void setSelectedItem(int year, int month, int day) {
        selected = new int[]{year, month, day};
    }

    public void setSelectedItem(int year, int month) {
        setSelectedItem(year, month, 1);
    }

    public void setOnDatePickListener(OnDatePickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void makeWheels(LinearLayout row) {
        NumberPicker year = addWheel(row, "年");
        NumberPicker month = addWheel(row, "月");
        wheels = withDay ? new NumberPicker[]{year, month, addWheel(row, "日")} : new NumberPicker[]{year, month};
        fit(wheels, start, end, selected != null ? selected : now(), true);
        refitOnChange(wheels, start, end, true);
    }

    @Override
    protected void onSubmit() {
        String year = String.valueOf(wheels[0].getValue());
        String month = pad(wheels[1].getValue());
        if (withDay && listener instanceof OnYearMonthDayPickListener) {
            ((OnYearMonthDayPickListener) listener).onDatePicked(year, month, pad(wheels[2].getValue()));
        } else if (!withDay && listener instanceof OnYearMonthPickListener) {
            ((OnYearMonthPickListener) listener).onDatePicked(year, month);
        }
    }
}

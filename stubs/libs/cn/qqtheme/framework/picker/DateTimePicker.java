/*
 * Date-and-time picker with five wheels. Its constructor ignores the mode. The setters store
 * ranges and a selection that makeWheels reads when show() builds the wheels, and it falls back to
 * the current time when no selection is set. Date and time wheels are fitted as separate groups,
 * and submit does nothing without a listener.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Stand-in for the AndroidPicker library's DateTimePicker (not served by any registry).
 * Picks year-month-day and a 24-hour time (the mode the code passes, 3). show() opens the dialog
 * described in {@link WheelPicker}; the submit button calls the listener with the zero-padded parts,
 * e.g. ("2026", "03", "07", "09", "05").
 */
public class DateTimePicker extends WheelPicker {
    public interface OnYearMonthDayTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }

    private final int[] dateStart = {2000, 1, 1};
    private final int[] dateEnd = {2050, 12, 31};
    private final int[] timeStart = {0, 0};
    private final int[] timeEnd = {23, 59};
    private int[] selected;
    private OnYearMonthDayTimePickListener listener;
    private NumberPicker[] dateWheels;
    private NumberPicker[] timeWheels;

    /** @param mode 3 = 24-hour time (the only mode used) */
    public DateTimePicker(Activity activity, int mode) {
        super(activity);
    }

    public void setDateRangeStart(int year, int month, int day) {
        dateStart[0] = year;
        dateStart[1] = month;
        dateStart[2] = day;
    }

    public void setDateRangeEnd(int year, int month, int day) {
        dateEnd[0] = year;
        dateEnd[1] = month;
        dateEnd[2] = day;
    }

    public void setTimeRangeStart(int hour, int minute) {
        timeStart[0] = hour;
        timeStart[1] = minute;
    }

    public void setTimeRangeEnd(int hour, int minute) {
        timeEnd[0] = hour;
        timeEnd[1] = minute;
    }

    public void setSelectedItem(int year, int month, int day, int hour, int minute) {
        selected = new int[]{year, month, day, hour, minute};
    }

    public void setOnDateTimePickListener(OnYearMonthDayTimePickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void makeWheels(LinearLayout row) {
        int[] want = selected != null ? selected : now();
        dateWheels = new NumberPicker[]{addWheel(row, "年"), addWheel(row, "月"), addWheel(row, "日")};
        timeWheels = new NumberPicker[]{addWheel(row, "时"), addWheel(row, "分")};
        fit(dateWheels, dateStart, dateEnd, new int[]{want[0], want[1], want[2]}, true);
        fit(timeWheels, timeStart, timeEnd, new int[]{want[3], want[4]}, false);
        refitOnChange(dateWheels, dateStart, dateEnd, true);
        refitOnChange(timeWheels, timeStart, timeEnd, false);
    }

    @Override
    protected void onSubmit() {
        if (listener == null) return;
        listener.onDateTimePicked(String.valueOf(dateWheels[0].getValue()), pad(dateWheels[1].getValue()),
                pad(dateWheels[2].getValue()), pad(timeWheels[0].getValue()), pad(timeWheels[1].getValue()));
    }
}

// Stand-in for spinnerdatepicker 1.0.x (not served by the registry): three NumberPickers (year, month, day) in a row;
// the month is 0-based as in Calendar, and the day range follows the chosen month and year.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

public class DatePicker extends LinearLayout {
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        yearPicker = addPicker(1900, 2100);
        monthPicker = addPicker(1, 12);
        monthPicker.setDisplayedValues(Arrays.copyOf(new DateFormatSymbols().getShortMonths(), 12));
        dayPicker = addPicker(1, 31);
        NumberPicker.OnValueChangeListener fitDays = (picker, oldVal, newVal) -> fitDays();
        yearPicker.setOnValueChangedListener(fitDays);
        monthPicker.setOnValueChangedListener(fitDays);
        Calendar today = Calendar.getInstance();
        updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    private NumberPicker addPicker(int min, int max) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    /** Limits the day to the length of the chosen month; a larger day drops to the last one. */
    private void fitDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(getYear(), getMonth(), 1);
        dayPicker.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** month is 0-based (0 = January); a day past the month's end rolls over into the next month. */
    public void updateDate(int year, int month, int dayOfMonth) {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(year, month, dayOfMonth);
        yearPicker.setValue(date.get(Calendar.YEAR));
        monthPicker.setValue(date.get(Calendar.MONTH) + 1);
        fitDays();
        dayPicker.setValue(date.get(Calendar.DAY_OF_MONTH));
    }

    public int getYear() {
        return yearPicker.getValue();
    }

    /** 0-based (0 = January). */
    public int getMonth() {
        return monthPicker.getValue() - 1;
    }

    public int getDayOfMonth() {
        return dayPicker.getValue();
    }
}

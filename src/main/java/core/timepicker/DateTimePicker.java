/*
 * Builds a horizontal row of five NumberPickers, each followed by a unit label, and keeps
 * mCalendar in step with them. setCalendar pushes a calendar into the wheels and resets the year
 * range around it. Every wheel change goes through one listener to readPickers, which rebuilds
 * mCalendar from the wheel values and clamps the day to the chosen month. getDate and getmCalendar
 * read the result.
 */
package core.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择控件
 * 年 月 日 时 分 五个滚轮, 结果保存在 mCalendar 里(秒为0)
 */
public class DateTimePicker extends LinearLayout {
    /** 年份可选范围: 当前年前后各多少年 */
    private static final int YEAR_RANGE = 10;
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private Calendar mCalendar;

    /**
     * Pads single digits, so 5 shows as 05; the year wheel gets no formatter.
     */
    private final NumberPicker.Formatter twoDigit = new NumberPicker.Formatter() {
        @Override
        public String format(int value) {
            return String.format(Locale.CHINA, "%02d", value);
        }
    };

    public DateTimePicker(Context context) {
        this(context, null);
    }

    public DateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        mCalendar = Calendar.getInstance();
        yearPicker = addPicker(context, "年", null);
        monthPicker = addPicker(context, "月", twoDigit);
        dayPicker = addPicker(context, "日", twoDigit);
        hourPicker = addPicker(context, "时", twoDigit);
        minutePicker = addPicker(context, "分", twoDigit);

        // 先设上限再设下限, 避免下限暂时大于上限
        monthPicker.setMaxValue(12);
        monthPicker.setMinValue(1);
        dayPicker.setMaxValue(31);
        dayPicker.setMinValue(1);
        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setMinValue(0);

        // One listener shared by all five wheels, so any change rebuilds the whole calendar.
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                readPickers();
            }
        };
        yearPicker.setOnValueChangedListener(listener);
        monthPicker.setOnValueChangedListener(listener);
        dayPicker.setOnValueChangedListener(listener);
        hourPicker.setOnValueChangedListener(listener);
        minutePicker.setOnValueChangedListener(listener);

        // Fills the year range and every wheel from the current time; it runs after the other
        // ranges are set because setValue clamps to them.
        setCalendar(mCalendar);
    }

    //一个滚轮加一个单位文字
    private NumberPicker addPicker(Context context, String unit, NumberPicker.Formatter formatter) {
        NumberPicker picker = new NumberPicker(context);
        // Blocks focus on the picker's inner text field, so values change only by scrolling.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        if (formatter != null) {
            picker.setFormatter(formatter);
        }
        // Width 0 with weight 1 splits the free width equally among the five wheels after the
        // labels take their own widths.
        LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        addView(picker, lp);
        TextView tv = new TextView(context);
        tv.setText(unit);
        tv.setTextSize(14);
        tv.setTextColor(0xFF333333);
        addView(tv, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return picker;
    }

    /**
     * 设置显示的时间
     */
    public void setCalendar(Calendar calendar) {
        // Works on a copy, so later wheel changes leave the caller's calendar untouched.
        mCalendar = (Calendar) calendar.clone();
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
        int year = mCalendar.get(Calendar.YEAR);
        int min = year - YEAR_RANGE;
        int max = year + YEAR_RANGE;
        // Orders the two range updates so the minimum never exceeds the maximum: with a current
        // range of 2014 to 2034 and year 2050, the new minimum 2040 is above 2034, so the maximum
        // 2060 is raised first.
        if (min > yearPicker.getMaxValue()) {
            yearPicker.setMaxValue(max);
            yearPicker.setMinValue(min);
        } else {
            yearPicker.setMinValue(min);
            yearPicker.setMaxValue(max);
        }
        yearPicker.setValue(year);
        monthPicker.setValue(mCalendar.get(Calendar.MONTH) + 1);
        // Sets the day limit for this month before the day itself, so the day is not clamped to
        // another month's limit.
        dayPicker.setMaxValue(mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        dayPicker.setValue(mCalendar.get(Calendar.DAY_OF_MONTH));
        hourPicker.setValue(mCalendar.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(mCalendar.get(Calendar.MINUTE));
    }

    //滚轮变化后更新 mCalendar, 日的上限随年月变化
    private void readPickers() {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field, so seconds and milliseconds stay 0 as in setCalendar.
        c.clear();
        c.set(Calendar.YEAR, yearPicker.getValue());
        c.set(Calendar.MONTH, monthPicker.getValue() - 1);
        // Day 1 is set before asking for the month's length so the length is taken for exactly the
        // chosen year and month; for February 2023 maxDay is 28, and a day wheel showing 31 is
        // moved to 28.
        c.set(Calendar.DAY_OF_MONTH, 1);
        int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayPicker.setMaxValue(maxDay);
        int day = Math.min(dayPicker.getValue(), maxDay);
        dayPicker.setValue(day);
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
        c.set(Calendar.MINUTE, minutePicker.getValue());
        // Replaces the reference; a Calendar obtained earlier from getmCalendar no longer follows
        // the wheels.
        mCalendar = c;
    }

    /**
     * 选中的时间, 格式 yyyy-MM-dd HH:mm:ss
     */
    public String getDate() {
        return format.format(mCalendar.getTime());
    }

    /**
     * Returns the internal instance itself, not a copy.
     */
    public Calendar getmCalendar() {
        return mCalendar;
    }
}

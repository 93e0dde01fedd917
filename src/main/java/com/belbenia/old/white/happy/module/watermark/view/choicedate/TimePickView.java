/*
 * A horizontal view with two equal-width wheels, hour 0 to 23 and minute 0 to 59, both shown with
 * two digits. A change on either wheel reports both current values to the single listener. setTime
 * only positions the wheels.
 */
package com.belbenia.old.white.happy.module.watermark.view.choicedate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Locale;

// 时间选择：时（0~23）+ 分（0~59）两个滚轮
public class TimePickView extends LinearLayout {

    public interface OnTimeChangeListener {
        void onTimeChanged(int hour, int minute);
    }

    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private OnTimeChangeListener listener;

    public TimePickView(Context context) {
        this(context, null);
    }

    public TimePickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        hourPicker = createPicker(context, 23);
        minutePicker = createPicker(context, 59);
        // Zero width with weight 1 splits the row evenly. The minute wheel gets its own copy so
        // the two children do not share one params object.
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        addView(hourPicker, lp);
        addView(minutePicker, new LayoutParams(lp));
        NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (listener != null) {
                    listener.onTimeChanged(hourPicker.getValue(), minutePicker.getValue());
                }
            }
        };
        hourPicker.setOnValueChangedListener(changeListener);
        minutePicker.setOnValueChangedListener(changeListener);
    }

    private static NumberPicker createPicker(Context context, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        // Wrapping lets 59 scroll on to 0, and 23 to 0 for hours.
        picker.setWrapSelectorWheel(true);
        // Blocking descendant focus keeps the wheel's text field from taking focus, so a tap does
        // not open the keyboard.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // For example, 7 is shown as "07".
                return String.format(Locale.US, "%02d", value);
            }
        });
        return picker;
    }

    public void setTime(int hour, int minute) {
        // Out-of-range values are clamped: hour 25 becomes 23 and minute -5 becomes 0.
        // NumberPicker.setValue does not call the change listener.
        hourPicker.setValue(Math.max(0, Math.min(23, hour)));
        minutePicker.setValue(Math.max(0, Math.min(59, minute)));
    }

    public void setOnTimeChangeListener(OnTimeChangeListener listener) {
        this.listener = listener;
    }
}

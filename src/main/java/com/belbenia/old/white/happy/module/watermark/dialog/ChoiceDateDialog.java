/*
 * Shows a dialog that picks a date and then a time, and hands the chosen year, month, day, hour
 * and minute to a DateSelectListener when OK is pressed. The constructor picks the theme, inflates
 * the layout and wires the views. The picker callbacks write into five shared fields that start at
 * the current time, and the OK handler reads those fields. Without okOnly the user first presses a
 * modify-time button that swaps the date picker for the time picker and reveals OK; with okOnly
 * the OK button is shown at once.
 */
package com.belbenia.old.white.happy.module.watermark.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belbenia.old.white.happy.module.watermark.view.choicedate.DateSelectListener;
import com.belbenia.old.white.happy.module.watermark.view.choicedate.TimePickView;
import com.sweet.foryou.camera.R;

import java.util.Calendar;

public class ChoiceDateDialog extends Dialog {


    private TextView cancelButton;
    private TextView okButton;
    private TextView modifyTimeButton;
    private DatePicker datePicker;
    private TimePickView timePicker;
    private DateSelectListener listener;

    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;

    private boolean okOnly;

    public ChoiceDateDialog(@NonNull Context context) {
        this(context, false);
    }

    public ChoiceDateDialog(@NonNull Context context, boolean okOnly) {
        // The theme has to be chosen in a static call because the instance does not exist yet
        // while super runs.
        super(context, isSamsungBrokenDevice() ? android.R.style.Theme_Holo_Light_Dialog : R.style.DatePickerDialogTheme);

        this.okOnly = okOnly;

        //无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must come before setContentView, because Android rejects feature
        // requests once content has been added.
        setContentView(R.layout.dialog_choice_date2);

        // A tap outside the dialog does nothing, so only the buttons close it; the back key is not
        // blocked here.
        setCanceledOnTouchOutside(false);

        initViews();
    }

    private void initViews() {

        cancelButton = findViewById(R.id.tv_choice_date2_cancel);
        okButton = findViewById(R.id.tv_choice_date2_ok);
        modifyTimeButton = findViewById(R.id.tv_choice_date2_modify_time);
        datePicker = findViewById(R.id.date_picker_2);
        timePicker = findViewById(R.id.timer_pick_2);

        // The dialog is dismissed first, and then the fields are reported as they stand. A user
        // who changes nothing gets the time seeded in initViews. The month is zero-based as in
        // Calendar, so March arrives as 2.
        okButton.setOnClickListener(view -> {
            if (isShowing())
                dismiss();

            if (listener != null)
                listener.onDateSelected(year, month, day, hour, minute);
        });

        modifyTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // INVISIBLE rather than GONE keeps the date picker's space, so the dialog keeps
                // its size. This step runs only once, because the button hides itself.
                datePicker.setVisibility(View.INVISIBLE);
                timePicker.setVisibility(View.VISIBLE);

                okButton.setVisibility(View.VISIBLE);
                modifyTimeButton.setVisibility(View.GONE);
            }
        });

        cancelButton.setOnClickListener(view -> {
            if (isShowing())
                dismiss();
        });

        // The fields are seeded with the current time so that both pickers open there and OK works
        // without any change.
        Calendar current = Calendar.getInstance();

        year = current.get(Calendar.YEAR);
        month = current.get(Calendar.MONTH);
        day = current.get(Calendar.DAY_OF_MONTH);
        hour = current.get(Calendar.HOUR_OF_DAY);
        minute = current.get(Calendar.MINUTE);

        // DatePicker months are zero-based, like Calendar.MONTH. The lambda parameters shadow the
        // fields, which is why the this. prefix is needed.
        datePicker.init(year, month, day, (datePicker, year, month, dayOfMonth) -> {
            this.year = year;
            this.month = month;
            this.day = dayOfMonth;
        });

        timePicker.setTime(hour, minute);

        // The hour was seeded from HOUR_OF_DAY, which runs from 0 to 23. ChoiceDateDialog.this is
        // needed because the parameters shadow the fields.
        timePicker.setOnTimeChangeListener(new TimePickView.OnTimeChangeListener() {
            @Override
            public void onTimeChanged(int hour, int minute) {
                ChoiceDateDialog.this.hour = hour;
                ChoiceDateDialog.this.minute = minute;
            }
        });

        // This sets which of the two buttons starts visible. In the two-step mode OK stays hidden
        // until the modify-time button is pressed.
        if (okOnly) {
            modifyTimeButton.setVisibility(View.GONE);
            okButton.setVisibility(View.VISIBLE);
        } else {
            modifyTimeButton.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.GONE);
        }
    }

    /**
     * Both bounds are inclusive, so (21, 22) matches API 21 and API 22 and nothing else.
     */
    private static boolean isSdkInRange(int minInclusive, int maxInclusive) {
        return Build.VERSION.SDK_INT >= minInclusive
                && Build.VERSION.SDK_INT <= maxInclusive;
    }

    /**
     * This replaces any earlier listener. With null, OK just closes the dialog.
     */
    public void setListener(DateSelectListener listener) {
        this.listener = listener;
    }

    // Samsung devices on API 21-22 get the Holo dialog theme instead
    private static boolean isSamsungBrokenDevice() {
        return Build.MANUFACTURER.equalsIgnoreCase("samsung")
                && isSdkInRange(Build.VERSION_CODES.LOLLIPOP, Build.VERSION_CODES.LOLLIPOP_MR1);
    }
}

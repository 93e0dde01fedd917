/*
 * Shows a modal discount offer with a live countdown to the end of a 12-hour window that starts at
 * a time stored in preferences. The dialog builds its views in onCreate, then drives everything
 * through one Handler: a one-off message reveals the close button after a second, and a
 * self-rescheduling message refreshes six digit labels every second until the window runs out.
 * Either button reports to the listener and then dismisses, and dismissing clears every pending
 * handler message so no tick outlives the dialog.
 */
package com.belbenia.old.white.happy.module.pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belbenia.old.white.happy.common.utils.PrefsManager;
import com.sweet.foryou.camera.R;

import java.util.concurrent.TimeUnit;

public class DiscountDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView hourBigText, hourSmallText;
    private TextView minuteBigText, minuteSmallText;
    private TextView secondBigText, secondSmallText;
    private View closeView;
    private OnDiscountListener listener;
    private long startTime;
    private String content;

    /**
     * Only stores the arguments; views are inflated later in onCreate, so the text fields are null
     * until the dialog is first shown.
     */
    public DiscountDialog(@NonNull Context context, String content, int themeResId, OnDiscountListener listener) {
        super(context, themeResId);
        this.context = context;
        this.content=content;
        this.listener=listener;
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.pay_discounts_layout, null);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams p = window.getAttributes();
            DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕宽、高
            // For example, a 1080-pixel-wide screen gives round(928.8) = 929 pixels, while the
            // height takes the full screen height.
            p.width = Math.round((d.widthPixels * 0.86f));
            p.height = Math.round((d.heightPixels));
            window.setAttributes(p);
            //隐藏底部导航栏
            window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    window.getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    );
                }
            });
        }
        // Back and outside taps do nothing, so the close view and the subscribe button are the
        // only ways out.
        setCancelable(false);
        // With no stored value the start is 0, so the elapsed time is far beyond 12 hours and the
        // countdown shows all zeros at once.
        startTime = PrefsManager.getInstance().getLong("timeOfPayDiscount", 0L);
        closeView=view.findViewById(R.id.pay_dialog_close);
        // The close view becomes visible and gets its click listener only when this message
        // arrives one second later.
        handler.sendEmptyMessageDelayed(1,1000);
        hourBigText = (TextView) view.findViewById(R.id.title_bottom_hour_big);
        hourSmallText = (TextView) view.findViewById(R.id.title_bottom_hour_small);
        minuteBigText = (TextView) view.findViewById(R.id.title_bottom_minute_big);
        minuteSmallText = (TextView) view.findViewById(R.id.title_bottom_minute_small);
        secondBigText = (TextView) view.findViewById(R.id.title_bottom_second_big);
        secondSmallText = (TextView) view.findViewById(R.id.title_bottom_second_small);
        view.findViewById(R.id.pay_subscribe).setOnClickListener(this);
        TextView contentFiveText = view.findViewById(R.id.content_five_des);
        contentFiveText.setText(content);
        // Starts the per-second tick; the first update runs right away.
        handler.sendEmptyMessage(2);
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    closeView.setVisibility(View.VISIBLE);
                    closeView.setOnClickListener(DiscountDialog.this);
                    break;
                case 2:
                    // The next tick is queued before updating, so when updateCountdown finds the
                    // window over, its removeMessages call cancels this queued tick and the loop
                    // ends.
                    handler.sendEmptyMessageDelayed(2, 1000);
                    updateCountdown();
                    break;
            }
            return true;
        }
    });

    private void updateCountdown() {
        // Time left is 12 hours minus the elapsed time. For example, 1 h 0 min 5 s elapsed leaves
        // 39595 s: 10 hours, then (39595 - 36000) / 60 = 59 minutes, then 55 seconds. The labels
        // read 1, 0, 5, 9, 5, 5.
        long diff=System.currentTimeMillis() - startTime;
        if (diff>0 && diff< TimeUnit.HOURS.toMillis(12)){
            long leftTime = (TimeUnit.HOURS.toMillis(12) - diff) / 1000;
            long hours = leftTime / (60 * 60);
            long minutes = (leftTime - hours * 60 * 60) / 60;
            long seconds = (leftTime - hours * 60 * 60 - minutes * 60);
            long temp;
            hourBigText.setText(String.valueOf(temp = (hours / 10)));
            hourSmallText.setText(String.valueOf(hours - 10 * temp));
            minuteBigText.setText(String.valueOf(temp = (minutes / 10)));
            minuteSmallText.setText(String.valueOf(minutes - 10 * temp));
            secondBigText.setText(String.valueOf(temp = (seconds / 10)));
            secondSmallText.setText(String.valueOf(seconds - 10 * temp));
        }else {
            hourBigText.setText("0");
            hourSmallText.setText("0");
            minuteBigText.setText("0");
            minuteSmallText.setText("0");
            secondBigText.setText("0");
            secondSmallText.setText("0");
            handler.removeMessages(2);
        }
    }

    @Override
    public void dismiss() {
        // Passing null removes both the pending close reveal and the repeating countdown tick
        // before the window goes away.
        handler.removeCallbacksAndMessages(null);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // The listener is optional, but the dialog closes on either button even without one.
        switch (v.getId()) {
            case R.id.pay_dialog_close:
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
                break;
            case R.id.pay_subscribe:
                if (listener != null) {
                    listener.onSubscribe();
                }
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initView();
    }

    /**
     * onSubscribe fires from the subscribe button and onCancel from the close view; each call is
     * made just before the dialog dismisses.
     */
    public interface OnDiscountListener {
        void onSubscribe();

        void onCancel();
    }


}

/*
 * Error panel with a reload button: after inflation it looks up its two text children and forwards
 * reload clicks to an optional retry callback, and applyTheme recolours them for light or dark
 * screens.
 */
package com.belbenia.old.white.happy.module.capture2.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbenia.old.white.happy.core.listener.ViewClickListener;
import com.sweet.foryou.camera.R;

public class NetWorkErrorView extends RelativeLayout {

    private TextView reloadView;
    private TextView descView;

    private NetWorkErrorCallBack callBack;

    public NetWorkErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children come from the inflated layout, so applyTheme only works after inflation has
        // finished; before then both fields are null.
        reloadView = (TextView) findViewById(R.id.tv_network_error_reload);
        descView = (TextView) findViewById(R.id.tv_network_error_desc);
        reloadView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // Clicks that arrive before a callback is set are dropped.
                if (callBack != null) {
                    callBack.onRetry();
                }
            }
        });
    }

    public void applyTheme(int theme) {
        switch (theme) {
            case 1:
                // white
                reloadView.setTextColor(getResources().getColor(com.sweet.foryou.camera.R.color.white));
                descView.setTextColor(getResources().getColor(com.sweet.foryou.camera.R.color.white));
                reloadView.setBackgroundResource(R.drawable.shape_corner_white_15dp);
                break;
            case 2:
            case 3:
                // black
                int color = Color.parseColor("#333333");
                reloadView.setTextColor(color);
                descView.setTextColor(color);
                reloadView.setBackgroundResource(R.drawable.shape_corner_black_15dp);
                break;
        }
    }

    public void setOnNetWorkErrorCallBack(NetWorkErrorCallBack callBack) {
        this.callBack = callBack;
    }

    public interface NetWorkErrorCallBack {
        void onRetry();
    }
}

/*
 * Template base activity. When getLayoutId gives a layout, onCreate sets it and calls four init
 * hooks in a fixed order, each empty until overridden. It also offers window helpers for cutout
 * mode and status bar colour, which subclasses must call themselves. It answers AutoSize's
 * CustomAdapt by scaling on width.
 */
package com.belbenia.old.white.happy.common.base;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.belbenia.old.white.happy.common.utils.StatusBarUtils;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * 页面基类：onCreate 中按 getLayoutId → initViews → initParams → initListeners → initData 的顺序初始化。
 * getLayoutId 返回 -1（或子类自行 setContentView）时不做模板初始化。
 */
public abstract class BaseActivity extends AppCompatActivity implements CustomAdapt, View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        // Also skips setup when the activity is already finishing, so no views are inflated for a
        // page that is closing.
        if (layoutId == -1 || isFinishing()) {
            return;
        }
        setContentView(layoutId);
        // Views are bound before the params and listeners hooks so those overrides can use them;
        // initData runs last.
        initViews();
        initParams();
        initListeners();
        initData();
    }

    /** 页面布局，-1 表示不使用模板初始化 */
    protected int getLayoutId() {
        // The default of -1 leaves subclasses that do not override it in full control of
        // setContentView and setup.
        return -1;
    }

    /** 查找 / 绑定控件（子类按需重写） */
    protected void initViews() {
    }

    /** 读取入参、初始化页面状态（子类按需重写） */
    protected void initParams() {
    }

    /** 设置监听（子类按需重写） */
    protected void initListeners() {
    }

    /** 加载数据（子类按需重写） */
    protected void initData() {
    }

    /** 页面内控件点击（子类按需重写） */
    @Override
    public void onClick(View v) {
    }

    /** 内容不延伸到刘海区域 */
    protected void initWindow() {
        // layoutInDisplayCutoutMode exists from API 28 (P); on older versions this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            getWindow().setAttributes(lp);
        }
    }

    /** 状态栏背景色；浅色背景时使用深色状态栏图标 */
    protected void setStatusBarStyle(int color) {
        Window window = getWindow();
        // Translucent status must be cleared and bar backgrounds enabled, or setStatusBarColor
        // shows no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // The light-icon flag exists from API 23 (M). A dark colour clears the flag and a light
        // colour sets it. Other visibility bits are kept because the value is read, changed and
        // written back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int ui = decor.getSystemUiVisibility();
            if (StatusBarUtils.isDarkColor(color)) {
                ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(ui);
        }
    }

    /** AutoSize：以宽度适配，使用全局设计尺寸 */
    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    public float getSizeInDp() {
        return 0;
    }
}

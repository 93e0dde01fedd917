/*
 * Reads the default display's width and height in pixels through WindowManager and DisplayMetrics.
 */
package com.renrafen.exercises.core;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Description： ScreenUtils
 */
public class ScreenUtils {
    //获取屏幕尺寸 0-w 1-h
    public static int[] getScreenSize(final Context context) {
        int sizes[] = new int[2];
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        // getMetrics can leave out system decorations such as the navigation bar, so the result
        // may be smaller than the physical screen.
        display.getMetrics(displayMetrics);
        sizes[0] = displayMetrics.widthPixels;
        sizes[1] = displayMetrics.heightPixels;
        return sizes;
    }

}

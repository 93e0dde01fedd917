/*
 * Declares the callback a gifyou screen implements to open a path in an activity, update width and
 * height, and get or set its Gifyou.
 */
package com.belbenia.old.white.happy.module.gifyou.callback;

import android.app.Activity;

import com.belbenia.old.white.happy.common.bean.Gifyou;

public interface GifyouOperator {
    void open(Activity activity, String path, String width);

    void update(String width, String height);

    void setGifyou(Gifyou face);

    Gifyou getGifyou();
}

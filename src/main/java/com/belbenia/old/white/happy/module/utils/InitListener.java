/*
 * Single-method callback interface; onInitSuccess takes no arguments and has no failure
 * counterpart.
 */
package com.belbenia.old.white.happy.module.utils;

public interface InitListener {
    void onInitSuccess();
}

/*
 * Single-method callback interface whose onComplete takes no arguments and returns nothing.
 */
package com.belbenia.old.white.happy.module.utils;

public interface CompletionListener {
    void onComplete();
}

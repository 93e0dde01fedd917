/*
 * Single-method callback interface reporting an outcome as one boolean through onResult.
 */
package com.belbenia.old.white.happy.module.utils;

public interface ResultListener {
    void onResult(boolean success);
}

/*
 * Receives whether an AvGifMaker job left a non-empty output file.
 */
package com.ralrilor.app.common.avutils;

public interface AvGifCallback {
    void onResult(boolean success);
}

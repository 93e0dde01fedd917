/*
 * Reports the outcome of a recorder concat: failure, or the resulting clip.
 */
package com.ss.ttvesdk.recorder;

import app.model.ClipModel;

public interface ConcatCallback {
    public void onError();
    public void onSuccess(ClipModel clipModel);
}

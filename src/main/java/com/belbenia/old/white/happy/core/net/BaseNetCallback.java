/*
 * OkHttp callback that parses a JSON reply into a BaseNetModel and then into the caller's type,
 * posting onSuccess or onFailure to the main thread. Parsing runs on the thread OkHttp calls back
 * on, and failures go through notifyFailure, which stretches them to at least one second.
 */
package com.belbenia.old.white.happy.core.net;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.belbenia.old.white.happy.common.bean.BaseNetModel;
import com.belbenia.old.white.happy.common.utils.Logger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

public abstract class BaseNetCallback<T> implements Callback {

    private Context context;
    private BaseNetModel baseModel;
    private Class<T> dataClass;
    private T data;

    public BaseNetCallback(Context context, Class<T> clazz) {
        this.context = context;
        this.dataClass = clazz;
    }

    public abstract void onSuccess(T data);

    public abstract void onFailure(BaseNetModel baseModel, Call call, Exception e);

    @Override
    public void onResponse(Call call, Response response) {
        long start = System.currentTimeMillis();
        String str = null;
        try {
            // A throwing read, including a null body, is a failure; start is taken just above, so
            // the one-second floor counts parsing time, not network time.
            str = response.body().string();
        } catch (Exception e) {
            notifyFailure(baseModel, call, e, start);
            return;
        }

        com.google.gson.Gson gson = new com.google.gson.Gson();

        try {
            // On a fresh callback a parse error leaves baseModel null, as does an empty reply, and
            // the check below reports the raw text as the exception message.
            baseModel = gson.fromJson(str, BaseNetModel.class);
        } catch (Exception e) {

        }

        if (baseModel == null) {
            notifyFailure(baseModel, call, new RuntimeException(str), start);
            return;
        }

        // Without a target class, or for a destroyed or finishing Activity, this returns without
        // calling either hook.
        if (dataClass == null) {
            return;
        }


        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
        }

        try {
            data = gson.fromJson(str, dataClass);

        } catch (Exception e) {
            Logger.verbose("Gson parson error!!! str = " + str);

            notifyFailure(baseModel, call, e, start);
            return;
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                onSuccess(data);
            }
        });

    }

    // Reports at least one second after start, on the main thread.
    private void notifyFailure(BaseNetModel baseModel, Call call, Exception e, long start) {
        long end = System.currentTimeMillis();

        // Example: a failure 300 ms after start sleeps 700 ms on the calling thread before
        // posting; from onFailure below start is now, so the wait is about a full second.
        if (end - start < 1000) {
            SystemClock.sleep(1000 - (end - start));
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onFailure(baseModel, call, e);
            }
        });
    }


    @Override
    public void onFailure(Call call, IOException e) {
        notifyFailure(null, call, e, System.currentTimeMillis());
    }
}

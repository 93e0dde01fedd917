/*
 * Starts up the SDK and checks storage. initSdk sets the resource base path, initialises
 * SdkManager with an app files directory, sets logging from debug and activates synchronously. It
 * then runs StoragePaths.checkStorage through AsyncTaskUtils and, in onSuccess, sets up OAuth and
 * the license before reporting. checkAvailability runs only the storage check and reports its
 * result.
 */
package app.recorder;

import android.content.Context;
import android.text.TextUtils;

import app.recorder.callback.AvailabilityCallback;
import app.recorder.callback.InitCallback;
import app.recorder.storage.StoragePaths;
import app.sdk.SdkManager;

import com.butterflies.shopping.util.AsyncTaskUtils;

import java.io.File;

/**
 * SDK管理
 *
 */
public class RecorderSdk {


    /**
     * 校验存储盘
     *
     * @param callback 回调处理
     */
    public static void checkAvailability(final Context context, final AvailabilityCallback callback) {
        AsyncTaskUtils.execute(new AsyncTaskUtils.Task<Boolean>() {
            @Override
            public Boolean doInBackground() {
                return StoragePaths.checkStorage(context);
            }

            @Override
            public void onSuccess(Boolean result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * 初始化SDK
     *
     * @param debug    是否显示日志
     * @param basePath 资源路径
     */
    public static void initSdk(final Context context, boolean debug, String basePath, final InitCallback callback) {
        // basePath is a static field of StoragePaths, so each call replaces it for all later
        // users.
        StoragePaths.basePath = basePath;
        File extFilesDir = context.getExternalFilesDir(null);
        // Prefers the external files directory and falls back to internal storage when it is null
        // or its path is empty.
        String videoDir = extFilesDir == null ? context.getFilesDir().getAbsolutePath() : extFilesDir.getAbsolutePath();
        if (TextUtils.isEmpty(videoDir)) {
            videoDir = context.getFilesDir().getAbsolutePath();
        }
        SdkManager.init(context, videoDir);
        SdkManager.enableLog(debug);
        // Activation runs before the storage task, and this activation result is what the callback
        // later receives.
        final boolean activated = SdkManager.activate("YOUR_APP_ID", "YOUR_LICENSE_KEY");
        AsyncTaskUtils.execute(new AsyncTaskUtils.Task<Boolean>() {
            @Override
            public Boolean doInBackground() {
                return StoragePaths.checkStorage(context);
            }

            @Override
            public void onSuccess(Boolean result) {
                SdkManager.initOAuth(context, StoragePaths.getOAuthPath());
                SdkManager.setLicense(StoragePaths.getLicensePath());
                if (callback != null) {
                    callback.onResult(activated);
                }
            }
        });
    }
}

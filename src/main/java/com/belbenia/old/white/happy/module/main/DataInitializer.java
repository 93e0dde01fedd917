/*
 * Resets the remote resource versions once per installed app version. It compares the version code
 * with the one stored after the last reset and, on any difference, resets and then stores the new
 * code.
 */
package com.belbenia.old.white.happy.module.main;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.belbenia.old.white.happy.common.utils.Logger;
import com.belbenia.old.white.happy.common.utils.PrefsManager;
import com.belbenia.old.white.happy.module.utils.RemoteConfigHelper;

/**
 * 启动页的数据初始化：首次安装或升级到新版本后，清掉缓存的远程资源版本号，
 * 让首页卡片、场景、GIF、美妆、姿势、滤镜目录按新版本重新拉取。
 */
public class DataInitializer {

    static final String KEY_DATA_VERSION = "key_data_init_version";

    private final Context context;

    public DataInitializer(Context context) {
        // Holds the application context when there is one, so this object does not keep the passed
        // activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void initialize() {
        long installedVersion = getInstalledVersion();
        // A fresh install reads -1, which no real version code equals, so the first launch always
        // resets.
        long dataVersion = PrefsManager.getInstance().getLong(KEY_DATA_VERSION, -1L);
        if (dataVersion == installedVersion) {
            return;
        }
        Logger.log("DataInitializer: data version " + dataVersion + " -> " + installedVersion);
        RemoteConfigHelper.resetRemoteVersions();
        // Stored after the reset, so if the reset throws, the next launch tries again.
        PrefsManager.getInstance().putLong(KEY_DATA_VERSION, installedVersion);
    }

    private long getInstalledVersion() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // API 28 and up gives the long version code, which carries versionCodeMajor in its
            // high bits; older systems only have the int.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }
}

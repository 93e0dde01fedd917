/*
 * Static setup for the editing SDK, shared across the process. init must run before activate: it
 * records the workspace, calls the SDK setup methods, and keeps the application context and a
 * private SharedPreferences file, and activate returns false while either is missing. activate
 * gives TEOAuth.a the activation code saved by an earlier success and, when the result is OK or
 * TBD, saves whatever TEOAuth.b returns in its place.
 */
package app.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.vesdk.a0;
import com.ss.android.vesdk.m;
import com.ss.android.vesdk.runtime.oauth.TEOAuth;
import com.ss.android.vesdk.runtime.oauth.a;
import com.ss.ttvesdk.tools.WorkspacePaths;

import app.flags.DebugFlags;

public class SdkManager {
    private static String TAG = "TTVESDK";

    private static String PREFS_NAME = "ttvesdk";
    private static SharedPreferences prefs;
    private static Context appContext;

    public static void init(Context applicationContext,String licensePath) {
        WorkspacePaths.setWorkspace(licensePath);
        a0.b(applicationContext,licensePath);
        m.i0(11);
        a0.a(true);
        appContext = applicationContext;
        prefs = applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean activate (String transUUID,String secret) {
        if (prefs == null || appContext == null) {
            return false;
        }
        String ac = prefs.getString("activationCode", "");
        a r = TEOAuth.a(appContext, secret, transUUID, ac);
        if (r == a.OK || r == a.TBD) {
            String activationCode = TEOAuth.b();
            prefs.edit().putString("activationCode", activationCode).apply();
            DebugFlags.log(TAG, "Activation Success");
            return true;
        }
        DebugFlags.log(TAG, "Activation Failed");
        return false;
    }

    /**
     * Only true has an effect; false leaves earlier log settings as they were.
     */
    public static void enableLog(boolean enable) {
        if (enable) {
            a0.d((byte) 0x1F);
            DebugFlags.setBit(1, 1);
        }
    }

    public static void setLicense(String licensePath) {
        a0.c(licensePath);
    }

    public static void initOAuth(Context applicationContext,String uuid) {
        TEOAuth.c(applicationContext, 0, uuid);
    }
}

// Stand-in for com.google.firebase.FirebaseApp (Firebase core, not served), under the obfuscated name the
// app calls: c_2.m(Context) = FirebaseApp.initializeApp(Context). Holds the default app of this process.
package com.google.firebase;

import android.content.Context;

public class c_2 {
    private static final Object LOCK = new Object();
    private static c_2 defaultApp;
    private final Context applicationContext;

    private c_2(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /** initializeApp: creates the default app once per process; later calls return it. */
    public static c_2 m(Context context) {
        synchronized (LOCK) {
            if (defaultApp == null) {
                Context app = context.getApplicationContext();
                defaultApp = new c_2(app != null ? app : context);
            }
            return defaultApp;
        }
    }

    /** getInstance: the default app; fails like Firebase when the process has no application to initialize it with. */
    public static c_2 getInstance() {
        synchronized (LOCK) {
            if (defaultApp != null) {
                return defaultApp;
            }
        }
        // Firebase throws whenever no default app exists; this stub first builds one from the
        // running application.
        Context app = currentApplication();
        if (app == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return m(app);
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}

// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (Firebase Remote Config 19.x, not served),
// with the obfuscated names the app calls: i() = getInstance(), u = setConfigSettings, w = setDefaults(xml res),
// h() = getInfo(), e(long) = fetch(cacheExpirationSeconds), c() = activateFetched(), l = getString,
// g = getBoolean, k = getLong. There is no Remote Config backend here: a fetch succeeds with the values the
// backend holds for this app (none), so after activation the in-app defaults stand, as on a project with an
// empty template. Values are looked up active -> defaults -> static default, as Firebase does.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.firebase.c_2;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);
    private static FirebaseRemoteConfig instance;

    private final Context context;
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().d();
    private long lastFetchTime = -1L;

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    /** getInstance: the Remote Config of the default FirebaseApp. */
    public static synchronized FirebaseRemoteConfig i() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig(c_2.getInstance().getApplicationContext());
        }
        return instance;
    }

    /** getInstance (the name the ad SDK calls) */
    public static FirebaseRemoteConfig getInstance() {
        return i();
    }

    /** setConfigSettingsAsync (ad SDK): applies the settings; the task completes at once. */
    public Task<Void> v(FirebaseRemoteConfigSettings configSettings) {
        u(configSettings);
        Task<Void> task = new Task<>();
        task.setResult(null);
        return task;
    }

    /** fetchAndActivate (ad SDK): fetch honouring the minimum fetch interval, then activate. */
    public Task<Boolean> fetchAndActivate() {
        long interval;
        synchronized (this) {
            interval = settings.getMinimumFetchIntervalInSeconds();
        }
        e(interval);
        Task<Boolean> task = new Task<>();
        task.setResult(c());
        return task;
    }

    /** getString (the name the ad SDK calls) */
    public String getString(String key) {
        return l(key);
    }

    /** setConfigSettings */
    public synchronized void u(FirebaseRemoteConfigSettings configSettings) {
        this.settings = configSettings;
    }

    /** getInfo */
    public synchronized FirebaseRemoteConfigInfo h() {
        return new FirebaseRemoteConfigInfo(settings, lastFetchTime);
    }

    /** setDefaults(int resourceId): reads a {@code <defaultsMap><entry><key/><value/></entry>} xml resource. */
    public void w(int resourceId) {
        Map<String, String> parsed = new HashMap<>();
        XmlResourceParser parser = context.getResources().getXml(resourceId);
        try {
            String tag = null;
            String key = null;
            String value = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName())) {
                        if (key != null) {
                            parsed.put(key, value == null ? "" : value);
                        }
                        key = null;
                        value = null;
                    }
                    tag = null;
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Bad Remote Config defaults xml", e);
        } finally {
            parser.close();
        }
        synchronized (this) {
            defaults.clear();
            defaults.putAll(parsed);
        }
    }

    /** fetch(cacheExpirationSeconds): fetches the backend template into the "fetched" set. */
    public Task<Void> e(long cacheExpirationSeconds) {
        Task<Void> task = new Task<>();
        synchronized (this) {
            long now = System.currentTimeMillis();
            boolean cached = fetched != null && lastFetchTime >= 0
                    && now - lastFetchTime < cacheExpirationSeconds * 1000L;
            if (!cached) {
                // no backend template exists for this app: the fetched set is empty
                fetched = new HashMap<>();
                lastFetchTime = now;
            }
        }
        // The task is complete before it is returned, unlike Firebase's fetch, which completes
        // after the network request; listeners added later still run on the main thread.
        task.setResult(null);
        return task;
    }

    /** activateFetched: makes the last fetched values active; false when nothing new was fetched. */
    public synchronized boolean c() {
        if (fetched == null) {
            return false;
        }
        active.clear();
        active.putAll(fetched);
        fetched = null;
        return true;
    }

    private synchronized String value(String key) {
        if (active.containsKey(key)) {
            return active.get(key);
        }
        return defaults.get(key);
    }

    /** getString */
    public String l(String key) {
        String v = value(key);
        return v == null ? "" : v;
    }

    /** getBoolean */
    public boolean g(String key) {
        String v = value(key);
        if (v == null) {
            return false;
        }
        if (TRUE.matcher(v.trim()).matches()) {
            return true;
        }
        if (FALSE.matcher(v.trim()).matches()) {
            return false;
        }
        return false;
    }

    /** getLong */
    public long k(String key) {
        String v = value(key);
        if (v == null) {
            return 0L;
        }
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}

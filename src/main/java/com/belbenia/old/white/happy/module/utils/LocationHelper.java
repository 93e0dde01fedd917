/*
 * Lazy singleton that tracks a best-known device location and turns it into a readable address.
 * getInstance builds the shared instance only while fine location permission is granted and seeds
 * lastLocation from the last known fix; without permission it hands back a new bare helper each
 * call. startLocationUpdates registers a network listener and a GPS listener. The first usable fix
 * notifies every LocationCallback and unregisters listeners: a GPS fix removes both, a network fix
 * removes only itself. requestAddress reverse-geocodes lastLocation on a background task, caches
 * the text by coordinates and persists the latest string for getLocationStr.
 */
package com.belbenia.old.white.happy.module.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.butterflies.shopping.util.AsyncTaskUtils;
import com.belbenia.old.white.happy.MainApplication;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.utils.PrefsManager;
import com.sweet.foryou.camera.R;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("MissingPermission")
public class LocationHelper {

    /**
     * Static and assigned only when getInstance creates the shared instance, so a bare helper made
     * before that sees null here and isGpsEnabled returns false.
     */
    private static LocationManager locationManager;

    private static LocationHelper instance;
    private Location lastLocation;
    private Geocoder geocoder;
    private LocationListener networkListener;
    private LocationListener gpsListener;
    /**
     * Keyed by the caller's class, so each class holds at most one callback and registering again
     * replaces the earlier one.
     */
    private HashMap<Class, LocationCallback> locationCallbacks = new HashMap<>();
    /**
     * Keys are "lat_lng" built with String.valueOf, so only the exact same coordinate pair hits;
     * the cache lives only in memory.
     */
    private HashMap<String, String> addressCache = new HashMap<>();
    private AddressCallback addressCallback;
    private String locationStr;
    /**
     * True while a geocode task runs, so a second request does not start another; cleared on
     * success and in onGeocodeFailed.
     */
    private boolean geocoding;

    private LocationHelper(Context context) {
        geocoder = new Geocoder(context, Locale.getDefault());

        networkListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // lastLocation changes only when isBetterLocation prefers the new fix, yet
                // callbacks still fire when an older stored fix exists.
                if (isBetterLocation(location, lastLocation)) {
                    lastLocation = location;
                }
                if (lastLocation != null) {
                    // Callbacks stay registered after being notified, so a fix after a later
                    // startLocationUpdates call notifies them again.
                    for (LocationCallback callback : locationCallbacks.values()) {
                        callback.onLocationReady();
                    }
                    // Only the network listener is removed here, so GPS keeps running and can
                    // still deliver a finer fix.
                    locationManager.removeUpdates(this);
                }
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {

            }
        };


        gpsListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (isBetterLocation(location, lastLocation)) {
                    lastLocation = location;
                }
                if (lastLocation != null) {
                    for (LocationCallback callback : locationCallbacks.values()) {
                        callback.onLocationReady();
                    }
                    // A GPS fix ends both listeners, so no further updates arrive until
                    // startLocationUpdates is called again.
                    locationManager.removeUpdates(networkListener);
                    locationManager.removeUpdates(this);
                }
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {

            }
        };


    }

    /**
     * Leaves the geocoder and both listeners null, so startLocationUpdates and stopLocationUpdates
     * do nothing on this helper.
     */
    private LocationHelper() {

    }

    @SuppressLint("MissingPermission")
    private void updateLastLocation() {
        // Reads the cached fix only when none is held yet and the GPS provider is enabled; a throw
        // from getLastKnownLocation leaves lastLocation null.
        if (lastLocation == null && isGpsEnabled()) {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE); // 设置为大致精度
            criteria.setAltitudeRequired(false); // 不要求海拔信息
            criteria.setBearingRequired(false); // 不要求方位信息
            criteria.setCostAllowed(false); // 禁止产生资费
            criteria.setPowerRequirement(Criteria.POWER_LOW); // 低功耗

            String provider = locationManager.getBestProvider(criteria, true); // 获取最佳定位提供者
            try {
                lastLocation = locationManager.getLastKnownLocation(provider); // 获取最后已知位置
            } catch (Exception e) {
                lastLocation = null;
            }
        }
    }


    public static LocationHelper getInstance() {
        Context context = MainApplication.getInstance();
        // Permission is checked on every call; the double-checked lock creates the shared instance
        // only once.
        if (PackageManager.PERMISSION_GRANTED == context.getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                context.getPackageName())) {
            if (instance == null) {
                synchronized (LocationHelper.class) {
                    if (instance == null) {
                        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                        instance = new LocationHelper(context);
                        // Seeding from the last known fix lets requestAddress work before any live
                        // update arrives.
                        instance.updateLastLocation();
                    }
                }
            }
            return instance;
        } else {
            // A new object each call, so nothing set on it carries over to the next getInstance
            // call.
            return new LocationHelper();
        }
    }

    private void onGeocodeFailed(String lat, String lng) {
        if (addressCallback != null) {
            // Uses the same class lock that requestAddress holds when replacing addressCallback,
            // so the callback is not swapped while being called.
            synchronized (LocationHelper.class) {
                addressCallback.onAddressFailed();
            }
        }
        geocoding = false;
    }

    /**
     * 确定一个新Location是不是比先前获得的Location更好。
     *
     * @param location            要评估的Location
     * @param currentBestLocation 当前最好的Location
     * @return boolean true：新的Location更好；false：当前的Location更好
     */
    private boolean isBetterLocation(Location location, Location currentBestLocation) {
        if (currentBestLocation == null) {
            return true;
        }

        // Example: a fix 3 minutes newer gives timeDelta 180000 > 120000, so it wins whatever its
        // accuracy; one 3 minutes older always loses.
        long timeDelta = location.getTime() - currentBestLocation.getTime();

        boolean isSignificantlyNewer = timeDelta > 2 * 60 * 1000;     // 两分钟延迟
        boolean isSignificantlyOlder = timeDelta < -2 * 60 * 1000;
        boolean isNewer = timeDelta > 0;

        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            return false;
        }

        // getAccuracy is a radius in metres, so lower is better; the cast truncates, e.g. 10.4
        // against 10.0 gives 0 and counts as neither more nor less accurate.
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());

        boolean isLessAccurate = accuracyDelta > 0;     // 是否精确
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());   // 是否同一提供商

        // Example: a fix 1 minute newer and 150 m less accurate from the same provider passes the
        // third test (150 is not over 200); from another provider it fails. A fix 30 s older but 5
        // m more accurate wins on the first test.
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }
        return false;
    }

    /**
     * 判断两个提供商是不是一样的
     *
     * @param provider1 提供商1
     * @param provider2 提供商2
     * @return boolean true：同一提供商；false：不同提供商
     */
    private boolean isSameProvider(String provider1, String provider2) {
        // Two null providers count as the same.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    private void saveLocationStr(String str) {
        locationStr = str;
        // Persisted so getLocationStr can return the last address after a restart.
        PrefsManager.getInstance().putString("locationStr", locationStr);
    }

    /**
     * Does nothing without permission. With force it starts updates; otherwise it starts them only
     * when the GPS provider is enabled.
     */
    public static void refreshLocation(boolean force) {
        if (PackageManager.PERMISSION_GRANTED == MainApplication.getInstance().getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                MainApplication.getInstance().getPackageName())) {
            if (force) {
                LocationHelper.getInstance().startLocationUpdates();
            } else {
                LocationManager locationManager = (LocationManager) MainApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
                if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    LocationHelper.getInstance().startLocationUpdates();
                }
            }
        }
    }

    public String getLocationStr() {
        if (TextUtils.isEmpty(locationStr)) {
            // With nothing stored, the default string resource is returned and also kept in
            // locationStr, so it is returned until saveLocationStr replaces it.
            locationStr = PrefsManager.getInstance().getString("locationStr", MainApplication.getInstance().getString(R.string.location_set_info));
        }
        return locationStr;
    }

    public void requestAddress(AddressCallback callback) {
        // A null callback clears the stored one, so the result of a geocode already running goes
        // to no one.
        if (callback == null) {
            addressCallback = null;
            return;
        }
        // May fill lastLocation from the last known fix before the null check below.
        updateLastLocation();
        if (lastLocation != null) {
            synchronized (LocationHelper.class) {
                // Replaces any earlier callback, so a geocode already running reports to the
                // newest caller.
                addressCallback = callback;
            }
            String lat = String.valueOf(lastLocation.getLatitude());
            String lng = String.valueOf(lastLocation.getLongitude());

            final String cachedAddress = addressCache.get(lat + "_" + lng);
            if (!TextUtils.isEmpty(cachedAddress)) {
                // A cache hit answers at once on the calling thread and leaves the geocoding flag
                // untouched.
                callback.onAddress(cachedAddress);
            } else {
                // Returns without answering now; the callback was stored above, so it receives the
                // running task's result.
                if (geocoding) {
                    return;
                }
                geocoding = true;
                // Copies the coordinates so the task geocodes this call's fix even if lastLocation
                // changes meanwhile.
                final double latitude = lastLocation.getLatitude();
                final double longitude = lastLocation.getLongitude();
                AsyncTaskUtils.execute(new AsyncTaskUtils.Task<Object>() {
                    @Override
                    public Object doInBackground() {
                        try {
                            // Geocoder lookups block, hence the background task; at most one
                            // result is asked for.
                            List<Address> result = geocoder.getFromLocation(latitude, longitude, 1);

                            StringBuilder sb = new StringBuilder();
                            if (result.size() > 0) {
                                Address address = result.get(0);
                                if (!TextUtils.isEmpty(address.getCountryName())) {
                                    sb.append(address.getCountryName()).append(" ");
                                }
                                if (!TextUtils.isEmpty(address.getAdminArea())) {
                                    sb.append(address.getAdminArea()).append(" ");
                                }
                                // Locality is skipped when it equals the admin area, e.g. country
                                // X, area Y, locality Y, sub-locality Z gives "X Y Z ", not "X Y Y
                                // Z ".
                                if (!TextUtils.isEmpty(address.getLocality()) && !TextUtils.equals(address.getAdminArea(), address.getLocality())) {
                                    sb.append(address.getLocality()).append(" ");
                                }
                                if (!TextUtils.isEmpty(address.getSubLocality())) {
                                    sb.append(address.getSubLocality()).append(" ");
                                }
                                if (!TextUtils.isEmpty(sb.toString())) {
                                    // Each appended part ends with a space, so this strips the
                                    // trailing one.
                                    sb.deleteCharAt(sb.length() - 1);
                                    saveLocationStr(sb.toString());

                                    addressCache.put(lat + "_" + lng, sb.toString());
                                    if (addressCallback != null) {
                                        synchronized (LocationHelper.class) {
                                            addressCallback.onAddress(sb.toString());
                                        }
                                    }
                                    AnalyticsLogger.getInstance().logEvent("event_geocoder_success");
                                    // The flag is cleared only after the callback has run.
                                    geocoding = false;
                                } else {
                                    AnalyticsLogger.getInstance().logEvent("event_geocoder_failure");
                                    onGeocodeFailed(lat, lng);
                                }
                            } else {
                                AnalyticsLogger.getInstance().logEvent("event_geocoder_failure");
                                onGeocodeFailed(lat, lng);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            AnalyticsLogger.getInstance().logEvent("event_geocoder_failure");
                            onGeocodeFailed(lat, lng);
                        }
                        return null;
                    }

                    @Override
                    public void onSuccess(Object o) {

                    }
                });
            }
        } else {
            // With no fix the callback fails at once and is not stored.
            callback.onAddressFailed();
        }
    }

    public boolean isGpsEnabled() {
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * A null callback unregisters the class. When a fix already exists the callback runs at once
     * and is not stored; otherwise it waits for a listener to fire.
     */
    public void addLocationCallback(Class c, LocationCallback callback) {
        if (callback == null) {
            locationCallbacks.remove(c);
        } else {
            if (lastLocation == null) {
                locationCallbacks.put(c, callback);
            } else {
                callback.onLocationReady();
            }
        }
    }

    public void stopLocationUpdates() {
        if (locationManager != null && gpsListener != null && networkListener != null) {
            locationManager.removeUpdates(networkListener);
            locationManager.removeUpdates(gpsListener);
        }
    }

    public void startLocationUpdates() {
        if (locationManager != null && gpsListener != null && networkListener != null) {
            // Stopping first keeps the listeners from being registered twice.
            stopLocationUpdates();

            // false lists providers whether enabled or not; zero minimum time and distance ask for
            // updates as often as the provider gives them.
            List<String> providers = locationManager.getProviders(false);
            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
            }

            if (providers.contains(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
            }
        }
    }

    public void removeLocationCallback(Class c) {
        locationCallbacks.remove(c);
    }

    public interface LocationCallback {
        void onLocationReady();
    }

    public interface AddressCallback {
        void onAddress(String address);

        void onAddressFailed();
    }
}

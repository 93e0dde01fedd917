/*
 * Turns raw device tilt degrees from an Android OrientationEventListener into four coarse
 * orientation codes and passes them to registered listeners. One lazily built instance owns a
 * single sensor listener, which its constructor creates. Callers register with addListener and
 * then call startListening. They should remove themselves before calling stopListening, because
 * disable is skipped while any listener remains. Each sensor reading is bucketed in
 * onOrientationChanged and handed, with the raw angle, to dispatchOrientation.
 */
package com.belbenia.old.white.happy.module.utils;

import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import com.belbenia.old.white.happy.MainApplication;

import java.util.ArrayList;

/**
 * 重力感应
 */
public class OrientationManager {
    private OrientationEventListener orientationListener;
    private static OrientationManager instance;
    /**
     * Half-width of each bucket: with 45, each code covers a 90-degree window centred on 0, 90,
     * 180 or 270.
     */
    private static int angleThreshold = 45;// 角度容忍范围度数
    private ArrayList<OnOrientationChangedListener> listeners = new ArrayList<OnOrientationChangedListener>();

    public interface OnOrientationChangedListener {
        void onOrientationChanged2(int orientationIndex, int rotationAngle);
    }

    private OrientationManager() {
        initOrientationListener();
    }

    private void dispatchOrientation(int orientation, int rotationAngle) {
        // An unknown angle such as -1 matches no bucket in onOrientationChanged, keeps index -1,
        // and is dropped here.
        if (orientation == -1) return;//过滤无效方向
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onOrientationChanged2(orientation, rotationAngle);
        }
    }

    public static OrientationManager getInstance() {
        if (instance == null) {
            synchronized ("OrientationManager") {
                if (instance == null)
                    instance = new OrientationManager();
            }
        }
        return instance;
    }

    private void initOrientationListener() {
        if (orientationListener == null) {
            orientationListener = new OrientationEventListener(MainApplication.getInstance(), SensorManager.SENSOR_DELAY_NORMAL) {
                @Override
                public void onOrientationChanged(int orientation) {
                    // Example: 100 falls in [45,135) and yields 8; 200 yields 9; 300 yields 0; 10
                    // or 350 yields 1. The last branch joins both ends because the range wraps
                    // past 360.
                    int orientationIndex = -1;
                    if (orientation >= (90 - angleThreshold) && orientation < (90 + angleThreshold)) {
                        orientationIndex = 8;
                    } else if (orientation >= (180 - angleThreshold) && orientation < (180 + angleThreshold)) {
                        orientationIndex = 9;
                    } else if (orientation >= (270 - angleThreshold) && orientation < (270 + angleThreshold)) {
                        orientationIndex = 0;
                    } else if ((orientation >= 0 && orientation < (angleThreshold)) || (orientation >= 360 - angleThreshold && orientation <= 360)) {
                        orientationIndex = 1;
                    }
                    dispatchOrientation(orientationIndex, orientation);
                }
            };
        }
    }

    public void addListener(OnOrientationChangedListener listener) {
        // Duplicates are rejected by equals, so each listener is called once per event.
        if (listeners.contains(listener))
            return;
        listeners.add(listener);
    }

    public void startListening() {
        if (orientationListener == null)
            return;
        if (!orientationListener.canDetectOrientation()) {
            return;
        }
        orientationListener.enable();
    }

    public void removeListener(OnOrientationChangedListener listener) {
        for (int i = 0; i < listeners.size(); i++) {
            // Removal compares by identity. Stepping i back stops the element that shifts into
            // slot i from being skipped.
            if (listener == listeners.get(i)) {
                listeners.remove(i);
                i--;
            }
        }
    }

    public void stopListening() {
        if (orientationListener == null)
            return;
        if (!orientationListener.canDetectOrientation()) {
            return;
        }
        // Disabling waits until every listener has been removed, so other subscribers keep
        // receiving events.
        if (listeners.size() > 0){
            return;
        }
        orientationListener.disable();
    }
}

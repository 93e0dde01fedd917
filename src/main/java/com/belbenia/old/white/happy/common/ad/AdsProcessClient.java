/*
 * Holds the ad process's handle to the main process and wraps calls on it. The handle starts null
 * and is set by setRemoteService, which also marks the main process as set and, for a non-null
 * handle, calls the registered connect listener, so that listener must be registered first to hear
 * about it. Each wrapper checks for a null handle and catches RemoteException, and the boolean
 * queries answer true when no handle is set.
 */
package com.belbenia.old.white.happy.common.ad;

import android.os.RemoteException;

import com.belbenia.old.white.happy.common.utils.Logger;

public class AdsProcessClient {
    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * by the JVM makes that single creation thread-safe.
     */
    private static class InstanceHolder {
        private static final AdsProcessClient instance = new AdsProcessClient();
    }

    public static AdsProcessClient getInstance() {
        return InstanceHolder.instance;
    }

    private MainProcess remoteService = null;

    private ProcessConnectListener connectListener;

    public MainProcess getRemoteService() {
        return remoteService;
    }

    boolean mainProcessSet =false;

    public boolean isMainProcessSet() {
        return mainProcessSet;
    }

    /**
     * Returns the remote isAdLoaded answer; a RemoteException returns false, and no handle falls
     * through to true.
     */
    public boolean isServiceReady() {
        try {
            if (remoteService != null) {
                return remoteService.isAdLoaded();
            }
        } catch (RemoteException e) {
            return false;
        }
        return true;
    }

    /**
     * Unlike isServiceReady, a RemoteException here is swallowed and falls through to true.
     */
    public boolean isServiceReady2() {
        try {
            if (remoteService != null) {
                return remoteService.isVideoReady();
            }
        } catch (RemoteException e) {
        }
        return true;
    }

    public boolean isAdShowing() {
        try {
            if (remoteService != null) {
                return remoteService.isInterstitialReady();
            }
        } catch (RemoteException e) {
            return false;
        }
        return true;
    }

    /**
     * Returns the remote hasPaid answer; a RemoteException or a missing handle both end at true.
     */
    public boolean isAdLoaded() {
        try {
            if (remoteService != null) {
                return remoteService.hasPaid();
            }
        } catch (RemoteException e) {
        }
        return true;
    }

    public void sendAdKey(String key) {
        try {
            if (remoteService != null) {
                remoteService.refreshDownloadAd(key);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setConnectListener(ProcessConnectListener listener) {
        connectListener = listener;
    }

    public void setMainProcessSet(boolean mainProcessSet) {
        this.mainProcessSet = mainProcessSet;
    }

    public void setRemoteService(MainProcess remoteService) {
        this.remoteService = remoteService;
        Logger.log("setMainProcess mainProcess = "+remoteService+"connectListener = "+connectListener);
        // The flag is set even when null is passed, so isMainProcessSet only means a set call
        // happened, not that a handle exists.
        setMainProcessSet(true);
        if (this.remoteService != null) {
            if (connectListener != null) {
                connectListener.onConnected();
            }
        }
    }

    public void setAdState(int adState, boolean ifRead) {
        try {
            if (remoteService != null) {
                remoteService.postPhotoResult(adState, ifRead);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private AdsProcessClient() {

    }
}

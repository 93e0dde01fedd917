package com.belbenia.old.white.happy.common.ad;

import android.app.Activity;

import java.util.HashSet;

public class AdManager {
	private volatile static AdManager instance = null;
	private boolean adEnabledFlag;
	private boolean adLoadedFlag;
	private boolean adShownFlag;
	private boolean adClickedFlag;
	private HashSet<String> adKeys;
	public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }
	
	private AdManager() {
		adKeys = new HashSet<>();
	}
	
	public void addKey(String key) {
		adKeys.add(key);
	}
	
	public void removeKey(String key) {
		adKeys.remove(key);
	}
	public boolean hasKey(String key) {
		return adKeys.contains(key);
	}
	

	public boolean isShownFlag() {
		return adShownFlag;
	}

	public void clearKeys() {
		adKeys.clear();
	}

	public void resetFlags() {
		adEnabledFlag = false;
		adLoadedFlag = false;
		adShownFlag = false;
		adClickedFlag = false;
	}

	
	public void onAdStart() {
		
	}
	
	public void onAdStop() {
		
	}
	
	public void onAdReady() {
		
	}
	
	public void onAdFailed() {
		
	}

	public void onActivityPaused(Activity activity) {

	}

}

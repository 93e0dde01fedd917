/*
 * Called when a native ad request ends, passing the outcome as a NoxEvent and the returned ads as
 * a list of AiadNative objects.
 */
package com.renrafen.exercises.export.listener;

import com.renrafen.exercises.export.entity.AiadNative;
import com.renrafen.exercises.export.entity.NoxEvent;

import java.util.List;

public interface RequestNativeListener {

	/**
	 * request_native_callback
	 *
	 * @param event
	 * @param nativeAds
	 */
	void onRequestFinish(NoxEvent event, List<AiadNative> nativeAds);

}

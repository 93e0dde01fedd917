/*
 * Load result for a video ad: the AiadVideo on success, or an error code and message.
 */
package com.renrafen.exercises.export.listener;

import com.renrafen.exercises.export.entity.AiadVideo;

public interface OnVideoLoadListener {

	void onLoadSuccess(AiadVideo aiadVideo);
	void onLoadFailed(int code,String msg);
	

}

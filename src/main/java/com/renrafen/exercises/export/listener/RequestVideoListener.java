package com.renrafen.exercises.export.listener;

import com.renrafen.exercises.export.entity.AiadVideo;
import com.renrafen.exercises.export.entity.NoxEvent;

/**
 * Single callback carrying both the request outcome and the video ad.
 */
public interface RequestVideoListener {
	/**
	 * request_video_callback
	 * @param event 请求结果
	 * @param videoAd AiadVideo对象
	 */
	void onRequestFinish(NoxEvent event,AiadVideo videoAd);

}

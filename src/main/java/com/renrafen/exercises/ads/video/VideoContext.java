/*
 * Context for full-screen video ads; its constructor only hands the parent context and the Android
 * context to BaseContext.
 */
package com.renrafen.exercises.ads.video;

import android.content.Context;

import com.renrafen.exercises.common.context.BaseContext;

/**
 * 全屏视频广告的上下文, 以 "aiad_video_context" 注册在 ContextProxy 中
 */
public class VideoContext extends BaseContext {

    public VideoContext(BaseContext parent, Context context) {
        super(parent, context);
    }
}

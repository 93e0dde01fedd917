/*
 * Plays a GIF in its image view once it is inflated, and later replaces it with a still drawable.
 * When Glide delivers the GifDrawable, the listener reaches the GIF decoder through private Glide
 * fields by reflection. It adds up the delay of every frame to get the length of one loop, limits
 * the GIF to one loop, and schedules the swap after twice that length. Glide.with(this) ties the
 * load to this view's lifecycle.
 */
package com.belbenia.old.white.happy.module.watermark.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.belbenia.old.white.happy.common.utils.DelayedTaskHelper;
import com.sweet.foryou.camera.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FirstCustomWatermarkView extends LinearLayout {
    private ImageView glimmerView;

    public FirstCustomWatermarkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The image view is looked up here because child views do not exist yet in the
        // constructor.
        glimmerView = findViewById(R.id.iv_watermark_glimmer);

        Glide
                .with(FirstCustomWatermarkView.this)
                .asGif()
                .load(R.drawable.ic_watermark_glimmer)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Sum the frame delays of one loop via reflection, then swap the image after two loops
                        try {
                            // The chain runs from GifDrawable.state to GifState.frameLoader to
                            // GifFrameLoader.gifDecoder. The names must match the Glide classes on
                            // the classpath; otherwise a reflection exception skips the rest.
                            Field stateField = GifDrawable.class.getDeclaredField("state");
                            stateField.setAccessible(true);

                            Class<?> gifFrameLoaderClazz = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState");
                            Field frameLoaderField = gifFrameLoaderClazz.getDeclaredField("frameLoader");
                            frameLoaderField.setAccessible(true);

                            Class<?> frameLoaderClazz = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader");
                            Field gifDecoderField = frameLoaderClazz.getDeclaredField("gifDecoder");
                            gifDecoderField.setAccessible(true);

                            Class<?> gifDecoderClazz = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");

                            Object state = stateField.get(resource);
                            Object frameLoaderObj = frameLoaderField.get(state);
                            Object gifDecoderObj = gifDecoderField.get(frameLoaderObj);

                            // getDelay(i) returns the display time of frame i in milliseconds.
                            Method m = gifDecoderClazz.getDeclaredMethod("getDelay", int.class);
                            m.setAccessible(true);

                            // This runs only after every lookup has succeeded. A failed lookup
                            // leaves the GIF on its default looping, and the image is never
                            // swapped.
                            resource.setLoopCount(1);

                            int frameCount = resource.getFrameCount();
                            int duration = 0;
                            // Example: 20 frames of 50 ms give a duration of 1000, so the swap
                            // runs 2000 ms after the resource is ready.
                            for (int i = 0; i < frameCount; i++) {
                                int delay = (Integer) m.invoke(gifDecoderObj, i);
                                duration += delay;
                            }

                            DelayedTaskHelper helper = new DelayedTaskHelper();

                            helper.postDelayed(getContext(), new Runnable() {
                                @Override
                                public void run() {
                                    glimmerView.setImageResource(R.drawable.ic_watermark);
                                }
                            }, duration * 2);
                        } catch (Exception e) {
                            // Any failure, including one thrown by invoke, is only logged.
                            e.printStackTrace();

                        }
                        // Returning false lets Glide go on to put the GIF into the target;
                        // returning true would leave the view without it.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide and the target.
                        return false;
                    }
                }).into(glimmerView);
    }
}

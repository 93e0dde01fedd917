package com.belbenia.old.white.happy.module.watermark.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.c_2;
import com.bumptech.glide.load.a;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.p.e_2;
import com.bumptech.glide.p.j.i_2;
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

        glimmerView = findViewById(R.id.iv_watermark_glimmer);

        c_2
                .v(FirstCustomWatermarkView.this)
                .l()
                .J0(R.drawable.ic_watermark_glimmer)
                .H0(new e_2<GifDrawable>() {
                    @Override
                    public boolean b(GifDrawable resource, Object model, i_2<GifDrawable> target, a dataSource, boolean isFirstResource) {
                        // Sum the frame delays of one loop via reflection, then swap the image after two loops
                        try {
                            Field stateField = GifDrawable.class.getDeclaredField("a");
                            stateField.setAccessible(true);

                            Class<?> gifFrameLoaderClazz = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$a");
                            Field frameLoaderField = gifFrameLoaderClazz.getDeclaredField("frameLoader");
                            frameLoaderField.setAccessible(true);

                            Class<?> frameLoaderClazz = Class.forName("com.bumptech.glide.load.resource.gif.f");
                            Field gifDecoderField = frameLoaderClazz.getDeclaredField("gifDecoder");
                            gifDecoderField.setAccessible(true);

                            Class<?> gifDecoderClazz = Class.forName("com.bumptech.glide.m.a");

                            Object state = stateField.get(resource);
                            Object frameLoaderObj = frameLoaderField.get(state);
                            Object gifDecoderObj = gifDecoderField.get(frameLoaderObj);

                            Method m = gifDecoderClazz.getDeclaredMethod("getDelay", int.class);
                            m.setAccessible(true);

                            resource.n(1);

                            int frameCount = resource.f();
                            int duration = 0;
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
                            e.printStackTrace();

                        }
                        return false;
                    }

                    @Override
                    public boolean a(@Nullable GlideException e, Object model, i_2<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }
                }).F0(glimmerView);
    }
}

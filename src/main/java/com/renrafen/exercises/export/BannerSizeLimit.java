package com.renrafen.exercises.export;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({
        AiadAdSize.BANNER,
        AiadAdSize.LARGE_BANNER,
        AiadAdSize.SMART_BANNER,
        AiadAdSize.RECTANGLE
})
@Retention(RetentionPolicy.SOURCE)
public @interface BannerSizeLimit {
}

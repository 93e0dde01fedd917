/*
 * Source-retention lint annotation limiting annotated ints to the four AdSize banner constants;
 * nothing is checked at runtime.
 */
package com.renrafen.exercises.export;

import androidx.annotation.IntDef;

import com.renrafen.exercises.export.entity.AdSize;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({
        AdSize.BANNER,
        AdSize.LARGE_BANNER,
        AdSize.SMART_BANNER,
        AdSize.MEDIUM_RECTANGLE_BANNER
})
@Retention(RetentionPolicy.SOURCE)
public @interface BannerSizeLimit {
}

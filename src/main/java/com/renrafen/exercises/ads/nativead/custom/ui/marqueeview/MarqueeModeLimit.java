/*
 * Source-retained IntDef that lets lint check that an annotated int is one of the MarqueeMode
 * constants.
 */
package com.renrafen.exercises.ads.nativead.custom.ui.marqueeview;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({MarqueeMode.NORMAL, MarqueeMode.FLIP, MarqueeMode.MARQUEE})
@Retention(RetentionPolicy.SOURCE)
public @interface MarqueeModeLimit {

}

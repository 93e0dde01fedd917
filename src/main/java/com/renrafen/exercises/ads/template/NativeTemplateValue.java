/*
 * Source-retained IntDef that lets lint restrict an annotated int to the four NativeTemplate
 * codes; nothing of it remains at runtime.
 */
package com.renrafen.exercises.ads.template;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({
        NativeTemplate.BOTTOM_INSTALL,
        NativeTemplate.BOTTOM_INSTALL_2,
        NativeTemplate.MAGIC_FLOAT,
        NativeTemplate.FLOAT_CARD
})
@Retention(value = RetentionPolicy.SOURCE)
public @interface NativeTemplateValue {
}

/*
 * Source-retention lint annotation accepting exactly the eleven NoxMobiTemplate values, deprecated
 * ICON included; a new template constant needs an entry here too, and nothing is enforced at
 * runtime.
 */
package com.renrafen.exercises.export;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({
        NoxMobiTemplate.CUSTOM,
        NoxMobiTemplate.ICON,

        NoxMobiTemplate.FEED,
        NoxMobiTemplate.SIMPLE_FEED,
        NoxMobiTemplate.BOTTOM_INSTALL,
        NoxMobiTemplate.BOTTOM_INSTALL_2,
        NoxMobiTemplate.NATIVE_CARD,
        NoxMobiTemplate.MAGIC_FLOAT,
        NoxMobiTemplate.AUTO_FILL_BOTTOM,
        NoxMobiTemplate.FEED_CARD,
        NoxMobiTemplate.FLOAT_CARD,
})
@Retention(RetentionPolicy.SOURCE)
public @interface NoxMobiTemplateValue {
}

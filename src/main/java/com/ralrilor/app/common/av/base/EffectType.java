/*
 * Enumerates filter, beauty and make-up effect kinds, each constructed with an integer code.
 */
package com.ralrilor.app.common.av.base;

public enum EffectType {

    Filter(12),

    BeautyWhite(1), BeautySmooth(2), BeautySharp(9),
    MakeUpLip(17), MakeUpBlusher(18);

    EffectType(int type) {
    }
}

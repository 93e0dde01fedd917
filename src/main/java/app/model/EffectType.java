/*
 * Effect kinds, each carrying a fixed integer code returned by getValue.
 */
package app.model;

public enum EffectType {
    Filter(12),
    BeautyWhite(1),
    BeautySmooth(2),
    BeautySharp(9),
    MakeUpLip(17),
    MakeUpBlusher(18);

    private int value;
    EffectType(int v) {
        value = v;
    }

    public int getValue() {
        return value;
    }

}

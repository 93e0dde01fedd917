/*
 * Process-wide static holder for a list of names and a list of BaseEffect objects. Setters store
 * the given list references as they are, and getters return them, or null until set.
 */
package com.belbenia.old.white.happy.module.utils;

import com.belbenia.old.white.happy.common.bean.netbean.BaseEffect;

import java.util.List;

public class EffectCache {
    private static List<String> names;
    private static List<BaseEffect> effects;

    public static List<String> getNames() {
        return names;
    }

    public static List<BaseEffect> getEffects() {
        return effects;
    }

    public static void setNames(List<String> names) {
        EffectCache.names = names;
    }

    public static void setEffects(List<BaseEffect> effects) {
        EffectCache.effects = effects;
    }
}

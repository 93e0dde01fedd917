/*
 * Lazily created single pool; the public static instance field can also be read or replaced
 * directly.
 */
package com.renrafen.exercises.mediation;

public class LowPriorityCachePool extends AdCachePool {

    public static LowPriorityCachePool instance;

    public static LowPriorityCachePool getInstance() {
        if (instance == null) {
            instance = new LowPriorityCachePool();
        }
        return instance;
    }
}

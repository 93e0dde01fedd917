/*
 * Lazily created single pool; the public static instance field can also be read or replaced
 * directly.
 */
package com.renrafen.exercises.mediation;

public class HighPriorityCachePool extends AdCachePool {

    public static HighPriorityCachePool instance;

    public static HighPriorityCachePool getInstance() {
        if (instance == null) {
            instance = new HighPriorityCachePool();
        }
        return instance;
    }
}

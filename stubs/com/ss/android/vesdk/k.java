// Stand-in for com.ss.android.vesdk.VECommonCallback (ByteDance VE SDK, not available) under its obfuscated
// name: a(type, track, progress, message) reports an editor event.
package com.ss.android.vesdk;

public interface k {
    void a(int type, int track, float progress, String message);
}

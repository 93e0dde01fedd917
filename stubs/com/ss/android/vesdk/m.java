// Stand-in for com.ss.android.vesdk.VEEditor (ByteDance VE SDK, not available), under its obfuscated name.
// Only the static member SdkManager calls is here: i0(int) = set the editor's log/render option level.
package com.ss.android.vesdk;

public class m {
    private static int option;

    public static void i0(int value) {
        option = value;
    }
}

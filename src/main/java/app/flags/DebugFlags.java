/*
 * Global debug switches kept as bits of one int.
 */
package app.flags;

public class DebugFlags {
    public static int flags = 112;

    public static final void log(String str, String str2) {
        // Bit 1 enables logging
        if (((flags >> 1) & 1) == 1) {
            String tag = "VESDK-" + str;
        }
    }

    /**
     * i2 should be 0 or 1: setBit(1, 1) turns 112 into 114.
     */
    public static final void setBit(int i, int i2) {
        flags = (~(1 << i)) & flags;
        flags = (i2 << i) | flags;
    }
}

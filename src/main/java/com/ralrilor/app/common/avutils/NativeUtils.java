/*
 * Loads the avutils native library through ReLinker when the class is initialised. It exposes
 * execute, which takes one full command line. Because execute is static synchronized, calls from
 * different threads run one at a time.
 */
package com.ralrilor.app.common.avutils;

import com.butterflies.shopping.util.AppContext;
import com.getkeepsafe.relinker.ReLinker;

public class NativeUtils {
    static {
        ReLinker.loadLibrary(AppContext.getContext(), "avutils");
    }

    public static synchronized native int execute(String command);
}

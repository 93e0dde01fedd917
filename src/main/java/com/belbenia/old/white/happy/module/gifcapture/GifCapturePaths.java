/*
 * Keeps one static list of composer node paths; setPaths replaces its contents in place.
 */
package com.belbenia.old.white.happy.module.gifcapture;

import java.util.ArrayList;

public class GifCapturePaths {
    public static ArrayList<String> paths = new ArrayList<>();

    public static void setPaths(ArrayList<String> paths2) {
        paths.clear();
        paths.addAll(paths2);
    }
}

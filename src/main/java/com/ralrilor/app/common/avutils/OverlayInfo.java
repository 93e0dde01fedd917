/*
 * Image path and x/y offset for one overlay in AvGifMaker.videoToGif.
 */
package com.ralrilor.app.common.avutils;

import android.graphics.Point;

public class OverlayInfo {

    public String path;
    public Point position;
}

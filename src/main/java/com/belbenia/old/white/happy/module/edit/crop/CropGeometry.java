/*
 * Static crop-geometry helpers working on flat point arrays laid out as x0, y0, x1, y1 and so on.
 */
package com.belbenia.old.white.happy.module.edit.crop;

import android.graphics.RectF;

public class CropGeometry {

    /**
     * Returns the distances from point 0 to point 1 and from point 1 to point 2; for a 4 by 3
     * rect's corners {0,0,4,0,4,3,0,3} this yields {4, 3}.
     */
    public static float[] computeSideLengths(float[] points) {
        float[] lens = new float[2];
        lens[0] = (float) Math.sqrt(Math.pow((double) (points[0] - points[2]), 2.0d)
                + Math.pow((double) (points[1] - points[3]), 2.0d));
        lens[1] = (float) Math.sqrt(Math.pow((double) (points[2] - points[4]), 2.0d)
                + Math.pow((double) (points[3] - points[5]), 2.0d));
        return lens;
    }

    public static RectF boundingRect(float[] vertices) {
        RectF rect = new RectF(Float.POSITIVE_INFINITY,
                Float.POSITIVE_INFINITY,
                Float.NEGATIVE_INFINITY,
                Float.NEGATIVE_INFINITY);
        // A trailing unpaired value is skipped; with no pairs the infinite start values remain,
        // and sort then gives left negative infinity and right positive infinity.
        for (int i = 1; i < vertices.length; i += 2) {
            // Coordinates are rounded to one decimal before comparing, e.g. 1.26 becomes
            // round(12.6)/10 = 1.3.
            float x = ((float) Math.round(vertices[i - 1] * 10.0f)) / 10.0f;
            float y = ((float) Math.round(vertices[i] * 10.0f)) / 10.0f;
            rect.left = x < rect.left ? x : rect.left;
            rect.top = y < rect.top ? y : rect.top;
            rect.right = x > rect.right ? x : rect.right;
            rect.bottom = y > rect.bottom ? y : rect.bottom;
        }
        rect.sort();
        return rect;
    }

    /**
     * Corners in the order top-left, top-right, bottom-right, bottom-left, the layout
     * computeSideLengths expects.
     */
    public static float[] cornerPoints(RectF r) {
        return new float[]{r.left, r.top, r.right, r.top, r.right, r.bottom, r.left, r.bottom};
    }
}

// Stand-in for com.zeusee.main.hyperlandmark.jni.FaceTracking (HyperLandmark's native 106-point landmark model,
// not available) under its obfuscated names: f() = the shared instance, k(bitmap) = find the face's landmarks and
// hand them to the app's MouthMaskRenderer (which saves the face, mouth and outside PNGs, inserts the face row and
// sets the current face key); true when a face was found. No landmark model runs here: for a picture with content
// the 106-point layout below is laid over the face that android.media.FaceDetector finds, else (no face found, as
// under Robolectric, whose FaceDetector has no native engine) over the middle of the centred square that the face
// capture screen frames. A null, empty or single-colour picture has no face: false.
package com.zeusee.main.hyperlandmark.jni;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.FaceDetector;

import app.facetracking.MouthMaskRenderer;

public class FaceTracking {
    private static FaceTracking instance;

    private FaceTracking() {
    }

    public static synchronized FaceTracking f() {
        if (instance == null) {
            instance = new FaceTracking();
        }
        return instance;
    }

    public boolean k(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() < 2 || bitmap.getHeight() < 2) {
            return false;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        boolean flat = true;
        for (int i = 1; i < pixels.length && flat; i++) {
            flat = pixels[i] == pixels[0];
        }
        if (flat) {
            return false;
        }
        new MouthMaskRenderer(1, bitmap, landmarks(w, faceRegion(bitmap))).renderMouth();
        return true;
    }

    /** the face FaceDetector finds (eyes' midpoint and distance), else the middle of the centred square */
    private static RectF faceRegion(Bitmap bitmap) {
        int w = bitmap.getWidth() & ~1;
        int h = bitmap.getHeight();
        FaceDetector.Face[] faces = new FaceDetector.Face[1];
        int found = new FaceDetector(w, h, 1).findFaces(
                Bitmap.createBitmap(bitmap, 0, 0, w, h).copy(Bitmap.Config.RGB_565, false), faces);
        if (found > 0 && faces[0] != null) {
            PointF eyes = new PointF();
            faces[0].getMidPoint(eyes);
            float d = faces[0].eyesDistance();
            return new RectF(eyes.x - d, eyes.y - d, eyes.x + d, eyes.y + 1.5f * d);
        }
        float side = Math.min(w, h) / 2f;
        return new RectF(w / 2f - side / 2, h / 2f - side / 2, w / 2f + side / 2, h / 2f + side / 2);
    }

    // The layout as x,y pairs, in the tracker's coordinates (mirrored: MouthMaskRenderer draws x at width - x).
    // Outline, chin 0 first, then up the one side to the temple, then down the other side (the order
    // MouthMaskRenderer traces its mask in); 10 and 15 are the widest points, 21 lies between the eyes,
    // 36 on the mouth line, 50 and 45 are the mouth corners. The points MouthMaskRenderer does not read sit
    // at the face's centre.
    private static final int[] SIDE = {76, 77, 78, 57, 80, 81, 82, 66, 102, 5, 6, 7, 8, 9, 10, 11};
    private static final int[] OTHER_SIDE = {13, 15, 14, 17, 16, 68, 18, 56, 49, 99, 98, 101, 100, 96, 95, 97};

    private static int[] landmarks(int width, RectF face) {
        float[] u = new float[106];
        float[] v = new float[106];
        java.util.Arrays.fill(u, 0.5f);
        java.util.Arrays.fill(v, 0.5f);
        v[0] = 1f;
        for (int i = 0; i < 16; i++) {
            double a = Math.toRadians(90 - (i + 1) * 100 / 16.0);
            u[SIDE[i]] = (float) (0.5 + 0.5 * Math.cos(a));
            v[SIDE[i]] = (float) (0.5 + 0.5 * Math.sin(a));
            double b = Math.toRadians(190 - i * 100 / 16.0);
            u[OTHER_SIDE[i]] = (float) (0.5 + 0.5 * Math.cos(b));
            v[OTHER_SIDE[i]] = (float) (0.5 + 0.5 * Math.sin(b));
        }
        v[21] = 0.4f;
        v[36] = 0.7f;
        u[50] = 0.36f;
        u[45] = 0.64f;
        v[50] = v[45] = 0.74f;
        int[] points = new int[212];
        for (int i = 0; i < 106; i++) {
            points[2 * i] = Math.round(width - (face.left + u[i] * face.width()));
            points[2 * i + 1] = Math.round(face.top + v[i] * face.height());
        }
        return points;
    }
}

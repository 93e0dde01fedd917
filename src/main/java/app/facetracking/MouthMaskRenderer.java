/*
 * Cuts a face out of a bitmap using an int array of x,y landmark pairs, then writes a thumbnail, a
 * mouth crop and a face crop plus a database record, all keyed by one timestamp. Landmarks are
 * scaled and mirrored into bitmap space. The tilt of the line from pair 0/1 to pair 42/43 gives an
 * angle. Helper quads are built in an upright frame by rotating by minus that angle about pair
 * 42/43, then rotated back. renderMouth masks the face along a smoothed contour, crops regions
 * from an upright copy, and returns the masked bitmap with a rectangle filled black.
 */
package app.facetracking;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.belbenia.old.white.happy.common.bean.GifyouFace;
import com.belbenia.old.white.happy.common.utils.DensityUtils;
import com.belbenia.old.white.happy.common.utils.FileSizeUtils;
import com.belbenia.old.white.happy.db.NoxCleanerDbManager;
import com.belbenia.old.white.happy.module.gifyou.FaceGifManager;

public class MouthMaskRenderer {
    private int[] landmarks;
    private float angle;
    private Bitmap bitmap;
    private int scale;
    /**
     * Bitmap width, which toCanvasX uses to mirror x.
     */
    public int width = 0;

    public MouthMaskRenderer(int scale, Bitmap bitmap, int[] landmarks) {
        this.scale = scale;
        this.bitmap = bitmap;
        this.landmarks = landmarks;
        width = bitmap.getWidth();
        // Must come after width is set, because computeRotation goes through toCanvasX, which
        // reads width.
        angle = computeRotation(landmarks);
    }

    /**
     * Returns four interleaved corners in bitmap space. In the upright frame the sides sit at the
     * x of pair 100/101 plus 4 and at the x of pair 90/91 minus 4. The top sits at the upright y
     * of pair 72/73 and the bottom at the y of pair 114/115.
     */
    private float[] rotatedMouthQuad(int[] landmarks){
        float[] leftLipQuad = new float[]{
                toCanvasX(landmarks[90]), toCanvasY(landmarks[91]),
                toCanvasX(landmarks[100]), toCanvasY(landmarks[101]),
                toCanvasX(landmarks[114]), toCanvasY(landmarks[115])
        };

        Matrix inv = new Matrix();
        // Rotating by minus angle about pair 42/43 straightens the points, and the pivot itself
        // stays fixed.
        inv.postRotate(-angle,toCanvasX(landmarks[42]),toCanvasY(landmarks[43]));
        inv.mapPoints(leftLipQuad);
        float[] center = new float[]{ toCanvasX(landmarks[72]), toCanvasY(landmarks[73]) };
        inv.mapPoints(center);
        float cy = center[1];
        float[] result = new float[]{
                leftLipQuad[2] + 4, cy,
                leftLipQuad[0] - 4, cy,
                leftLipQuad[0] - 4, leftLipQuad[5],
                leftLipQuad[2] + 4, leftLipQuad[5],
        };
        // setRotate replaces the inverse rotation, so a single rotation by plus angle takes result
        // back to bitmap space.
        inv.setRotate(angle,toCanvasX(landmarks[42]),toCanvasY(landmarks[43]));
        inv.mapPoints(result);

        return result;
    }

    /**
     * Same construction as rotatedMouthQuad, but pair 0/1 gives the bottom and there is no 4-pixel
     * inset.
     */
    private float[] rotatedFaceQuad(int[] landmarks){
        float[] quad = new float[]{
                toCanvasX(landmarks[90]), toCanvasY(landmarks[91]),
                toCanvasX(landmarks[100]), toCanvasY(landmarks[101]),
                toCanvasX(landmarks[0]), toCanvasY(landmarks[1])
        };

        Matrix inv = new Matrix();
        inv.postRotate(-angle,toCanvasX(landmarks[42]),toCanvasY(landmarks[43]));
        inv.mapPoints(quad);
        float[] center = new float[]{ toCanvasX(landmarks[72]), toCanvasY(landmarks[73]) };
        inv.mapPoints(center);
        float cy = center[1];
        float[] result = new float[]{
                quad[2], cy,
                quad[0], cy,
                quad[0], quad[5],
                quad[2], quad[5],
        };
        inv.setRotate(angle,toCanvasX(landmarks[42]),toCanvasY(landmarks[43]));
        inv.mapPoints(result);
        return result;
    }

    /**
     * Returns an upright-frame rectangle. Left and right come from the rotated x of pairs 30/31
     * and 20/21, the bottom from the rotated y of pair 0/1, and the top sits faceSize above the
     * pivot.
     */
    private RectF getFaceRect(int[] landmarks) {
        float[] quad = new float[]{
                toCanvasX(landmarks[30]), toCanvasY(landmarks[31]),
                toCanvasX(landmarks[20]), toCanvasY(landmarks[21]),
                toCanvasX(landmarks[0]), toCanvasY(landmarks[1])
        };
        Matrix inv = new Matrix();
        inv.postRotate(-angle,toCanvasX(landmarks[42]),toCanvasY(landmarks[43]));
        inv.mapPoints(quad);
        int faceSizeX = toCanvasX(landmarks[42]) - toCanvasX(landmarks[0]);
        int faceSizeY = toCanvasY(landmarks[43]) - toCanvasY(landmarks[1]);
        // Five sixths of the distance between pairs 0/1 and 42/43: offsets 30 and -40 give a
        // distance of 50 and a faceSize of (int) 41.67 = 41.
        int faceSize = (int)(5.f*Math.sqrt(faceSizeX*faceSizeX+faceSizeY*faceSizeY)/6.f);
        // The pivot's y is unchanged by the rotation, so its unrotated value is also its upright
        // value.
        int extY = toCanvasY(landmarks[43])-faceSize;
        return new RectF(quad[0],extY,quad[2],quad[5]);
    }
    private float computeRotation(int[] landmarks) {
        // A vector pointing straight up (dx 0, dy negative) makes atan2 return pi, giving an angle
        // of 0, while one pointing straight down gives 180.
        float angle = 180.f - (float) (180.f * Math.atan2(toCanvasX(landmarks[42]) - toCanvasX(landmarks[0]), toCanvasY(landmarks[43]) - toCanvasY(landmarks[1])) / Math.PI);
        return angle;
    }

    private int toCanvasX(int xValueFromLandmarks) {
        // Scales and mirrors horizontally: with width 720 and scale 2, landmark x 100 maps to 720
        // - 200 = 520.
        return width - xValueFromLandmarks * scale;
    }

    private int toCanvasY(int yValueFromLandmarks) {
        return yValueFromLandmarks * scale;
    }

    /**
     * Each coordinate is rounded to one decimal first, so 12.34 becomes 12.3. A trailing odd
     * element is ignored. An empty array leaves the infinities, which sort swaps into a rectangle
     * from minus to plus infinity.
     */
    public static RectF boundingRect(float[] quad) {
        RectF rectF = new RectF(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        for (int i = 1; i < quad.length; i += 2) {
            float x = Math.round(quad[i - 1]*10f)/10f;
            float y = Math.round(quad[i]*10f)/10f;
            rectF.left = rectF.left < x ? rectF.left : x;
            rectF.top = rectF.top < y ? rectF.top : y;
            rectF.right = rectF.right > x ? rectF.right : x;
            rectF.bottom = rectF.bottom > y ? rectF.bottom : y;
        }
        rectF.sort();
        return rectF;
    }

    public Bitmap renderMouth() {
        GifyouFace itemModel = new GifyouFace();
        // This timestamp is the shared key for the three file paths, the database row and the
        // current face key.
        itemModel.setAddTime(System.currentTimeMillis());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF rect  =getFaceRect(landmarks);
        RectF bitmarpRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        float[] dst = new float[]{bitmarpRect.left,bitmarpRect.top,bitmarpRect.right,bitmarpRect.top,bitmarpRect.right,bitmarpRect.bottom,bitmarpRect.left,bitmarpRect.bottom
        };
        Matrix rotateMatrix = new Matrix();
        rotateMatrix.postRotate(-angle,toCanvasX(landmarks[42]),toCanvasY(landmarks[43]));
        // Mapping the bitmap corners upright gives bgRect, the upright extent of the whole bitmap.
        // Crops taken from rotated bitmaps below subtract its left and top, because such a bitmap
        // begins at that corner.
        rotateMatrix.mapPoints(dst);

        RectF bgRect = boundingRect(dst);
        Bitmap bitmapHead;
        Matrix matrix = new Matrix();
        // Takes the central square and scales its side to dp2px(100). A 720x1280 bitmap keeps rows
        // 280 to 999 and, if dp2px(100) is 300, scales by 300/720.
        if (bitmap.getHeight() > bitmap.getWidth()) {
            float scale = DensityUtils.dp2px(100) / ((float) bitmap.getWidth());
            matrix.setScale(scale, scale);
            bitmapHead = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() / 2) - (bitmap.getWidth() / 2), bitmap.getWidth(), bitmap.getWidth(), matrix, false);
        } else {
            float scale = DensityUtils.dp2px(100) / ((float) bitmap.getHeight());
            matrix.setScale(scale, scale);
            bitmapHead = Bitmap.createBitmap(bitmap, (bitmap.getWidth() / 2) - (bitmap.getHeight() / 2), 0, bitmap.getHeight(), bitmap.getHeight(), matrix, false);
        }
        if(bitmapHead==null){
            return null;
        }
        FileSizeUtils.saveBitmap(bitmapHead, FaceGifManager.getOutsidePath(itemModel.addTime));
        // Nothing below reads the thumbnail, so it is recycled right after saving.
        bitmapHead.recycle();

        int maskWidth = this.bitmap.getWidth(), maskHeight = this.bitmap.getHeight();
        // Sized like the source, so path coordinates in bitmap space apply directly.
        Bitmap maskedBitmap = Bitmap.createBitmap(maskWidth, maskHeight, Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(maskedBitmap);
        // The separate layer lets SRC_IN keep source pixels only where the path was filled.
        int countLayer = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        Path path = new Path();
        // Pair 0/1 is also the last contour entry, so the outline ends where it starts.
        path.moveTo(toCanvasX(landmarks[0]), toCanvasY(landmarks[1]));

        float boundaryX = toCanvasX(landmarks[0]);
        float boundaryY = toCanvasY(landmarks[1]);

        int faceSizeX = toCanvasX(landmarks[42]) - toCanvasX(landmarks[0]);
        int faceSizeY = toCanvasY(landmarks[43]) - toCanvasY(landmarks[1]);
        int faceSize = (int)(5.f*Math.sqrt(faceSizeX*faceSizeX+faceSizeY*faceSizeY)/6.f);
        int extX = toCanvasX(landmarks[42]);
        int extY = toCanvasY(landmarks[43])-faceSize;


        Matrix rotateBackMatrixExtPoint = new Matrix();
        rotateBackMatrixExtPoint.postRotate(-angle,toCanvasX(landmarks[42]),toCanvasY(landmarks[43]));
        float[] ExtPoint = new float[]{toCanvasX(landmarks[22]), toCanvasY(landmarks[23])};
        rotateBackMatrixExtPoint.mapPoints(ExtPoint);
        Matrix rotateMatrixExtPoint = new Matrix();
        rotateMatrixExtPoint.postRotate(angle,toCanvasX(landmarks[42]),toCanvasY(landmarks[43]));
        // 1-based landmark indices tracing the outline of the mask path
        int[] contour = {77, 78, 79, 58, 81, 82, 83, 67,  103, 6, 7, 8, 9, 10, 11, 12, 14, 16, 15, 18, 17, 69, 19, 57,  50, 100, 99,102,101,97,96,98,1};

        int c = 0;
        // Each step curves toward the midpoint between the previous landmark and the current one,
        // using the previous landmark as the control point. Only the final entry lands exactly on
        // its landmark.
        for (int idx : contour) {
            c++;
            float x, y;
            if (c == contour.length) {
                // Indices are 1-based: entry idx reads x at (idx - 1) * 2 and y in the next slot,
                // so 12 reads slots 22 and 23.
                x = toCanvasX(landmarks[(idx - 1) * 2]);
                y = toCanvasY(landmarks[(idx - 1) * 2 + 1]);
            } else {
                x = (toCanvasX(landmarks[(idx - 1) * 2]) + boundaryX) / 2;
                y = (toCanvasY(landmarks[(idx - 1) * 2 + 1]) + boundaryY) / 2;
            }
            path.quadTo(boundaryX, boundaryY, x, y);

            // After entry 12 the outline arcs over the top of the face. The upright face rectangle
            // and the point faceSize above the pivot are rotated into bitmap space. The path
            // curves past the (right, top) corner to that point, then past the (left, top) corner
            // down to pair 26/27, the next contour entry.
            if (idx == 12) {
                float[] extQuad = new float[]{rect.left,rect.top,rect.right,rect.top,rect.right,rect.bottom,rect.left,rect.bottom,extX,extY};
                rotateMatrixExtPoint.mapPoints(extQuad);
                x = extQuad[8];
                y = extQuad[9];
                path.quadTo(extQuad[2], extQuad[3], x, y);

                x = toCanvasX(landmarks[26]);
                y = toCanvasY(landmarks[27]);
                path.quadTo(extQuad[0], extQuad[1], x, y);
                boundaryX = x;
                boundaryY = y;
            } else {
                boundaryX = toCanvasX(landmarks[(idx - 1) * 2]);
                boundaryY = toCanvasY(landmarks[(idx - 1) * 2 + 1]);
            }

        }
        paint.setColor(Color.BLACK);
        path.close();

        canvas.drawPath(path, paint);
        // SRC_IN keeps the bitmap only where the layer already holds the black path, so pixels
        // outside the contour stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(this.bitmap, new Matrix(), paint);
        paint.setXfermode(null);
        // The layer has to be merged back before the crops below read maskedBitmap.
        canvas.restoreToCount(countLayer);

        // Sets the anti-alias and bitmap-filter flags on later draws to this canvas, which here
        // means the black rectangle fill.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));

        float[] faceQuad = rotatedFaceQuad(landmarks);
        Matrix rot = new Matrix();
        rot.setRotate(-angle, toCanvasX(landmarks[42]), toCanvasY(landmarks[43]));
        // rotatedFaceQuad returns corners in bitmap space, and rotating them upright again lines
        // their bounds up with rect and bgRect.
        rot.mapPoints(faceQuad);

        RectF mouth = boundingRect(faceQuad);
        // The offsets are measured from rect before it is clamped further down.
        itemModel.setMouthLeft(mouth.left - rect.left);
        itemModel.setMouthTop(mouth.top - rect.top);
        NoxCleanerDbManager.getInstance().getGifyouFaceDao().insert(itemModel);
        FaceGifManager.getInstance().setCurrentFaceKey(itemModel.getAddTime());

        Matrix rotateBackmatrix = new Matrix();
        // No pivot is needed here, since createBitmap fits the rotated image to its own bounds,
        // whose origin corresponds to bgRect's top-left.
        rotateBackmatrix.setRotate(-angle);

        Bitmap rotateBackmaskedBitmap = Bitmap.createBitmap(maskedBitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), rotateBackmatrix, false);
        // Clamping keeps the crop inside the rotated bitmap. A width or height under 1 truncates
        // to 0, which createBitmap rejects with an exception.
        mouth.left = Math.max(mouth.left, bgRect.left);
        mouth.right = Math.min(mouth.right, bgRect.right);
        mouth.bottom = Math.min(mouth.bottom, bgRect.bottom);
        mouth.top = Math.max(mouth.top, bgRect.top);
        Bitmap mouthBitmap = Bitmap.createBitmap(rotateBackmaskedBitmap, (int) (mouth.left - bgRect.left), (int) (mouth.top - bgRect.top), (int) (mouth.width()), (int) (mouth.height()));
        FileSizeUtils.saveBitmap(mouthBitmap, FaceGifManager.getMouthPath(itemModel.addTime));

        mouthBitmap.recycle();


        float[] leftLipQuad =  rotatedMouthQuad(landmarks);
        Paint paintBlack = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintBlack.setAntiAlias(true);
        paintBlack.setDither(true);
        paintBlack.setColor(Color.BLACK);
        paintBlack.setStyle(Paint.Style.FILL);
        Path path2 = new Path();
        path2.moveTo(leftLipQuad[0], leftLipQuad[1]);
        // Each quadTo uses its own start as the control point, so every segment is straight, and
        // the fill closes the fourth side.
        path2.quadTo(leftLipQuad[0], leftLipQuad[1], leftLipQuad[2], leftLipQuad[3]);
        path2.quadTo(leftLipQuad[2], leftLipQuad[3], leftLipQuad[4], leftLipQuad[5]);
        path2.quadTo(leftLipQuad[4], leftLipQuad[5], leftLipQuad[6], leftLipQuad[7]);
        canvas.drawPath(path2, paintBlack);

        // Rotated again after the black fill, so the face crop contains the filled rectangle while
        // the earlier mouth crop does not.
        Bitmap rotateBackmaskedBitmap2 = Bitmap.createBitmap(maskedBitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), rotateBackmatrix, false);
        rect.left = Math.max(rect.left, bgRect.left);
        rect.right = Math.min(rect.right, bgRect.right);
        rect.bottom = Math.min(rect.bottom, bgRect.bottom);
        rect.top = Math.max(rect.top, bgRect.top);
        Bitmap faceBitmap = Bitmap.createBitmap(rotateBackmaskedBitmap2, (int) (rect.left - bgRect.left), (int) (rect.top - bgRect.top), (int) (rect.width()), (int) (rect.height()));
        FileSizeUtils.saveBitmap(faceBitmap, FaceGifManager.getFacePath(itemModel.addTime));
        faceBitmap.recycle();
        return maskedBitmap;
    }
}

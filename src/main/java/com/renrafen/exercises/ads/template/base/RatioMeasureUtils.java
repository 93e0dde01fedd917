/*
 * Computes measure specs that keep a width-to-height ratio. Any side that is not EXACTLY is fixed
 * from the other side's size minus padding. Both specs are returned in a MeasureEntity for the
 * caller's super.onMeasure.
 */
package com.renrafen.exercises.ads.template.base;

import android.view.View.MeasureSpec;

public class RatioMeasureUtils {

    public static MeasureEntity dealRatioMeasure(float ratio, int widthMeasureSpec, int heightMeasureSpec
            , int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Padding is subtracted from the packed spec before the size is extracted, so EXACTLY 400
        // with side padding of 10 and 8 gives a widthSize of 382.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec - paddingLeft - paddingRight);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec - paddingTop - paddingBottom);

        // With the width fixed and the height free, ratio 1.91 and widthSize 382 make the height
        // spec EXACTLY 200; when both sides are EXACTLY, or ratio is 0, both specs pass through
        // unchanged.
        if (widthMode == MeasureSpec.EXACTLY
                && heightMode != MeasureSpec.EXACTLY && ratio != 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (widthSize / ratio), MeasureSpec.EXACTLY);
        } else if (widthMode != MeasureSpec.EXACTLY
                && heightMode == MeasureSpec.EXACTLY && ratio != 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (heightSize * ratio), MeasureSpec.EXACTLY);
        } else if (widthMode != MeasureSpec.EXACTLY
                && heightMode != MeasureSpec.EXACTLY && ratio != 0) {
            // A zero height, which UNSPECIFIED often gives, is derived from the width; otherwise
            // the larger side is recomputed from the smaller one and forced to EXACTLY.
            if (heightSize == 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (widthSize / ratio), MeasureSpec.EXACTLY);
            } else if (widthSize > heightSize) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (heightSize * ratio), MeasureSpec.EXACTLY);
            } else if (widthSize <= heightSize) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (widthSize / ratio), MeasureSpec.EXACTLY);
            }
        }
        return new MeasureEntity(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Plain holder for the two adjusted specs.
     */
    public static class MeasureEntity {
        private int widthSpec;
        private int heightSpec;

        public MeasureEntity(int widthSpec, int heightSpec) {
            this.widthSpec = widthSpec;
            this.heightSpec = heightSpec;
        }

        public int getHeightSpec() {
            return heightSpec;
        }

        public int getWidthSpec() {
            return widthSpec;
        }

        public void setHeightSpec(int heightSpec) {
            this.heightSpec = heightSpec;
        }

        public void setWidthSpec(int widthSpec) {
            this.widthSpec = widthSpec;
        }
    }
}

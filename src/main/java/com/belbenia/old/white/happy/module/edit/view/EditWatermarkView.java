/*
 * Places a scaled watermark over a preview area. updateWatermark stores the container's offsets
 * and size, scales the view against a reference width, and layoutByAnchor pins it inside a parent
 * RelativeLayout at a corner, the centre or a relative point. showWatermark separately fills the
 * inner WatermarkComposeView from a bean. onSizeChanged centres the pivot and replays
 * updateWatermark with the stored values, so a call made before measuring, which only hides the
 * view, runs again once a size is known.
 */
package com.belbenia.old.white.happy.module.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belbenia.old.white.happy.module.utils.WatermarkUtils;
import com.belbenia.old.white.happy.module.watermark.settings.TimeSettings;
import com.belbenia.old.white.happy.module.watermark.settings.WatermarkBean;
import com.belbenia.old.white.happy.module.watermark.view.WatermarkComposeView;
import com.sweet.foryou.camera.R;

public class EditWatermarkView extends FrameLayout {
    /**
     * Found by id and locked in onFinishInflate; the inflated layout must contain it.
     */
    public WatermarkComposeView composeView;
    private WatermarkBean currentItem;
    private int offsetBottom;
    private int offsetTop;
    private int offsetLeft;
    private int containerWidth;
    private int containerHeight;

    public EditWatermarkView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The parent must be a RelativeLayout. With a centre pivot, scaling moves each edge by half
     * the size change, so the corner cases add dx or dy to the margin to keep the scaled edge at
     * the offset. For example, a 200 px wide view at scale 1.5 reaches 50 px past its layout box,
     * so the start margin becomes offsetLeft + 50; below scale 1 these terms are negative. The
     * corner and centre cases clear the other anchors' rules and margins and reset translation.
     */
    private void layoutByAnchor( WatermarkBean item ,float scale){
        float dx, dy;
        RelativeLayout.LayoutParams layoutParams  ;

        switch (item.position){

            case 0: {// 左下角
                dx = getMeasuredWidth() * (scale - 1 ) / 2;
                dy = getMeasuredHeight() * (scale - 1 ) / 2;
                layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                layoutParams.setMarginStart(offsetLeft + Math.round(dx));
                layoutParams.setMarginEnd(0);
                layoutParams.bottomMargin = offsetBottom + Math.round(dy);
                layoutParams.topMargin = 0;
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                setLayoutParams(layoutParams);
                setTranslationX(0f);
                setTranslationY(0f);
                break;
            }
            case 1: {// 左上角
                dx = getMeasuredWidth() * (scale - 1 ) / 2;
                dy = getMeasuredHeight() * (scale - 1 ) / 2;
                layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                layoutParams.setMarginStart(offsetLeft + Math.round(dx));
                layoutParams.setMarginEnd(0);
                layoutParams.topMargin = offsetTop + Math.round(dy);
                layoutParams.bottomMargin = 0;
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                setLayoutParams(layoutParams);
                setTranslationX(0f);
                setTranslationY(0f);
                break;
            }
            case 2: {// 右上角
                dx = getMeasuredWidth() * (scale - 1) / 2;
                dy = getMeasuredHeight() * (scale - 1) / 2;
                layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                layoutParams.setMarginEnd(offsetLeft + Math.round(dx));
                layoutParams.setMarginStart(0);
                layoutParams.topMargin = offsetTop + Math.round(dy);
                layoutParams.bottomMargin = 0;

                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                setLayoutParams(layoutParams);
                setTranslationX(0f);
                setTranslationY(0f);
                break;
            }
            case 3: {// 右下角
                dx = getMeasuredWidth() * (scale - 1) / 2;
                dy = getMeasuredHeight() * (scale - 1 ) / 2;
                layoutParams  = (RelativeLayout.LayoutParams) getLayoutParams();
                layoutParams.setMarginEnd(offsetLeft + Math.round(dx));
                layoutParams.setMarginStart(0);
                layoutParams.bottomMargin = offsetBottom + Math.round(dy);
                layoutParams.topMargin = 0;
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                setLayoutParams(layoutParams);
                setTranslationX(0f);
                setTranslationY(0f);
                break;
            }
            case 4: {// 居中
                layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                // The centre case ignores scale: it centres the unscaled box in the container, and
                // the centre pivot keeps the scaled drawing centred too. For example, a 1080 px
                // container, a 300 px view and offsetLeft 0 give a start margin of 540 - 150 =
                // 390.
                layoutParams.setMarginStart(offsetLeft + containerWidth / 2 - getMeasuredWidth() / 2);
                layoutParams.setMarginEnd(0);
                layoutParams.topMargin = offsetTop + containerHeight / 2 - getMeasuredHeight() / 2;
                layoutParams.bottomMargin = 0;
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                setLayoutParams(layoutParams);
                setTranslationX(0f);
                setTranslationY(0f);
                break;
            }
            default: {// 按比例定位,超出底部时改为左下角
                // relativeX and relativeY are fractions of the container. The padding is
                // subtracted so the padded content lands on that point, and the overlap adds the
                // growth from scaling the unpadded content. For example, relativeY 0.5,
                // containerHeight 1000 and padding 20 give biasY 480.
                int overlapY = Math.round((composeView.getMeasuredHeight() - composeView.padding * 2.0f) * (scale - 1) / 2.0f);
                int biasY = Math.round(item.relativeY * containerHeight - composeView.padding);
                int top = offsetTop + biasY + overlapY;
                // If the bottom would pass the container's bottom plus the padding and half the
                // scaled size change, the bean is switched to position 0 and laid out again. This
                // rewrites item.position, so later calls also anchor at that corner; the recursion
                // stops because case 0 does not recurse.
                if (getMeasuredHeight() + top
                        > offsetTop + containerHeight + composeView.padding + getMeasuredHeight() * Math.abs(1.0f - scale) / 2.0f) {
                    item.position = 0;
                    layoutByAnchor(item, scale);
                } else {
                    int overlapX = Math.round((scale - 1) * (composeView.getMeasuredWidth() - composeView.padding * 2.0f) / 2.0f);
                    int biasX = Math.round(item.relativeX * containerWidth - composeView.padding);
                    layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                    layoutParams.setMarginStart(0);
                    layoutParams.setMarginEnd(0);
                    layoutParams.topMargin = 0;
                    layoutParams.bottomMargin = 0;
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                    // Rules and margins are cleared so the view rests at the parent's top-start,
                    // and the translation alone places it.
                    setLayoutParams(layoutParams);
                    setTranslationX(offsetLeft + biasX + overlapX);
                    setTranslationY(top);
                }
                break;
            }
        }
    }

    /**
     * A null bean, a missing compose view or styleId -1 leaves the view unchanged. Otherwise the
     * address and mood are copied and the style from WatermarkUtils.createStyle is shown.
     */
    public void showWatermark(WatermarkBean item){
        if (item != null){
            if ( composeView!=null&& item.styleId!= -1) {
                composeView.address = item.address;
                composeView. mood = item.mood ;
                TimeSettings style = WatermarkUtils.createStyle(item.styleId);
                composeView.showWatermark(style.styleId, style.cornerMode, style.enabled, true);
            }
        }
    }

    /**
     * The values are stored before any check so that onSizeChanged can replay them. An unmeasured
     * view, a null bean or styleId -1 leaves the view INVISIBLE.
     */
    public void updateWatermark(WatermarkBean item,int offsetBottom,int offsetTop,int offsetLeft,int containerWidth,int containerHeight) {
        currentItem = item;
        this.offsetBottom = offsetBottom;
        this.offsetTop = offsetTop;
        this.offsetLeft = offsetLeft;
        this.containerWidth = containerWidth;
        this.containerHeight = containerHeight;

        float scale;
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
            setVisibility(View.INVISIBLE);
            return;
        }
        if (item != null) {

            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.INVISIBLE);
            return;
        }
        if (item.styleId != -1) {
            // Portrait containers scale by width and landscape ones by height, both against
            // TimeSettings.referenceWidth; for example, a 1080 px wide portrait container with a
            // reference width of 540 gives scale 2.
            if (containerHeight >= containerWidth) {// 选框的基准宽度,如果是竖摄像头,以宽为基准
                scale = ((float) containerWidth) / TimeSettings.referenceWidth;
            } else {// 如果是横摄像头, 以高为基准
                scale = ((float) containerHeight) / TimeSettings.referenceWidth;
            }

            setScaleX(scale);
            setScaleY(scale);

            layoutByAnchor(item,scale);

        } else {
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        composeView = (WatermarkComposeView) findViewById(R.id.watermark_compose_view);
        composeView.lock();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setPivotX(w / 2.0f);
        setPivotY(h / 2.0f);
        // The pivot is set first because layoutByAnchor's offsets assume a centre pivot. The
        // replay is posted so that it runs after the current layout pass.
        post(() -> updateWatermark(currentItem, offsetBottom, offsetTop, offsetLeft, containerWidth, containerHeight));

    }

    public EditWatermarkView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }
}

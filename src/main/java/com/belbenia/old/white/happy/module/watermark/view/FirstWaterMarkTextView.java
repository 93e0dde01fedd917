/*
 * A TextView whose text comes from a string resource, with an inline icon drawn in place of the
 * %img placeholder; the text is set once from the constructor.
 */
package com.belbenia.old.white.happy.module.watermark.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.sweet.foryou.camera.R;

public class FirstWaterMarkTextView extends AppCompatTextView {


    public FirstWaterMarkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyWatermarkText();
    }

    private void applyWatermarkText(){

        String watermarkTeststr = this.getResources().getString(R.string.watermark_open_first);

        SpannableString spannableString = new SpannableString(watermarkTeststr);


        // Only the first occurrence of %img is used.
        int start = watermarkTeststr.indexOf("%img");

        String message = "start index = " + start;

        Drawable icon = getResources().getDrawable(R.drawable.ic_watermark_bloom);
        // An image span draws the drawable within its bounds, so the bounds are set to its minimum
        // size first.
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());

        CenteredImageSpan imageSpan = new CenteredImageSpan(icon, 1);

        // The span covers the four characters of %img, from start to start + 4, so the icon is
        // shown in place of the placeholder text.
        spannableString.setSpan(imageSpan, start, start + 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        this.setText(spannableString);
    }
}

/*
 * Intro screen for the color-plus feature, showing a sample PhotoComparisonView and a start
 * button. The start button logs an event and opens GalleryActivity with extras that pick scenery
 * mode and photo mode 2. Lifting a finger on the sample's slider logs a separate event, and
 * tapping the color_plus_text image finishes the host activity. The host activity is captured in
 * onAttach for the click handlers, and the views are bound in onCreateView before any listener is
 * attached.
 */
package com.belbenia.old.white.happy.module.colorplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbenia.old.white.happy.core.listener.ViewClickListener;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.module.gallery.GalleryActivity;
import com.sweet.foryou.camera.R;

import java.util.Objects;

public class ColorPlusPreFragment extends Fragment {
    @BindView(R.id.bottom_view)
    View bottomView;
    @BindView(R.id.color_plus_text)
    ImageView colorPlusText;
    private Activity hostActivity;
    @BindView(R.id.save_btn)
    Button saveBtn;
    @BindView(R.id.top_view)
    PhotoComparisonView topImageView;

    /**
     * Needs saveBtn and topImageView already bound; calling it before ButterKnife.bind would throw
     * NullPointerException.
     */
    private void bindListeners() {
        this.saveBtn.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                AnalyticsLogger.getInstance().logEvent("vivid_click_start");
                Intent intent = new Intent(ColorPlusPreFragment.this.hostActivity, GalleryActivity.class);
                intent.putExtra("home_type", "home_scenery");
                intent.putExtra("keySelectedPhotoMode", 2);
                ColorPlusPreFragment.this.startActivity(intent);
                // Called after startActivity so that the transition applies to the gallery launch.
                ColorPlusPreFragment.this.hostActivity.overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
            }
        });
        this.topImageView.setPhotoComparisonSliderTouchListener(new PhotoComparisonView.SliderTouchListener() {
            @Override
            public void onSliderTouched() {
                AnalyticsLogger.getInstance().logEvent("vivid_slide_example");
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast assumes the fragment is attached to an Activity; the start button handler
        // relies on this field being set.
        this.hostActivity = (Activity) context;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.activity_color_plus_pre, viewGroup, false);
        ButterKnife.bind(this, inflate);
        bindListeners();
        inflate.findViewById(R.id.color_plus_text).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // Throws NullPointerException if the fragment is no longer attached when the tap
                // arrives.
                Objects.requireNonNull(ColorPlusPreFragment.this.getActivity()).finish();
            }
        });
        return inflate;
    }
}

/*
 * Binds the three tappable header images and caption at the top of the home list. HomeListAdapter
 * creates it for position 0 and calls bindImages on each bind. Outside Korea it loads downloaded
 * banner files from the static HomeBannerManager.bannerItems list when exactly three exist.
 * Otherwise, or when a slot's file is missing, it falls back to bundled drawables chosen by
 * region. In Korea it sets fixed drawables directly. All Glide loads share one RequestOptions with
 * rounded corners and an error drawable.
 */
package com.belbenia.old.white.happy.module.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.butterflies.shopping.util.DensityUtil;
import com.butterflies.shopping.util.FileUtils;
import com.belbenia.old.white.happy.module.home.HomeBannerManager;
import com.belbenia.old.white.happy.module.utils.RegionUtils;
import com.sweet.foryou.camera.R;

import java.io.File;

public class HomeHeaderHolder extends RecyclerView.ViewHolder {
    public ImageView headerImageOne, headerImageTwo, headerImageThree;
    public TextView headerText;

    public HomeHeaderHolder(@NonNull View itemView) {
        super(itemView);
        headerImageOne = itemView.findViewById(R.id.iv_header_one);
        headerImageTwo = itemView.findViewById(R.id.iv_header_two);
        headerImageThree = itemView.findViewById(R.id.iv_header_three);
        headerText = itemView.findViewById(R.id.iv_header_three_text);
        // Field initializers run after super() and before this body, so requestOptions and
        // roundedTransform are already set here. Each call's return value is kept; its error
        // drawable appears when a load fails.
        requestOptions = requestOptions.skipMemoryCache(false)
                .error(com.sweet.foryou.camera.R.drawable.bloom_placeholder_layer);
        // Applies the 12 dp corner rounding to every Glide load made with these options; the
        // setImageResource calls in the Korea branch do not use it.
        requestOptions = requestOptions.bitmapTransform(roundedTransform);
    }

    private RequestOptions requestOptions = new RequestOptions();
    private RoundedCorners roundedTransform = new RoundedCorners(DensityUtil.dpToPx(12));

    /**
     * Korea gets local resources and the pose caption. Other regions get banner files or
     * region-matched defaults, with the makeup caption.
     */
    public void bindImages(View view){
        if (!RegionUtils.isKoreaRegion(view.getContext())) {
            // Banner files are used only when exactly three items are listed, one per header slot.
            // Any other count, including zero, falls back to the defaults for all three.
            if (HomeBannerManager.bannerItems.size() == 3) {
                try {
                    // Each slot checks its own file, so a missing file for slot 0 still lets slots
                    // 1 and 2 show downloaded images. A slot's fallback is chosen in US, then
                    // Spanish, then generic order.
                    File f = HomeBannerManager.getBannerImageFile(HomeBannerManager.bannerItems.get(0));
                    if (FileUtils.isFileExists(f)) {
                        Glide.with(view).load(f).apply(requestOptions).into(headerImageOne);
                    } else {
                        if (RegionUtils.isUsRegion(view.getContext())) {
                            Glide.with(view).load(R.drawable.ic_home_beauty_us).apply(requestOptions).into(headerImageOne);
                        } else if (RegionUtils.isSpanishRegion(view.getContext())) {
                            Glide.with(view).load(R.drawable.ic_home_beauty_mex).apply(requestOptions).into(headerImageOne);
                        } else {
                            Glide.with(view).load(R.drawable.ic_home_beauty).apply(requestOptions).into(headerImageOne);
                        }
                    }
                    f = HomeBannerManager.getBannerImageFile(HomeBannerManager.bannerItems.get(1));
                    if (FileUtils.isFileExists(f)) {
                        Glide.with(view).load(f).apply(requestOptions).into(headerImageTwo);
                    } else {
                        if (RegionUtils.isUsRegion(view.getContext())) {
                            Glide.with(view).load(R.drawable.ic_home_funny_us).apply(requestOptions).into(headerImageTwo);
                        } else if (RegionUtils.isSpanishRegion(view.getContext())) {
                            Glide.with(view).load(R.drawable.ic_home_funny_mex).apply(requestOptions).into(headerImageTwo);
                        } else {
                            Glide.with(view).load(R.drawable.ic_home_funny).apply(requestOptions).into(headerImageTwo);
                        }
                    }
                    f = HomeBannerManager.getBannerImageFile(HomeBannerManager.bannerItems.get(2));
                    if (FileUtils.isFileExists(f)) {
                        Glide.with(view).load(f).apply(requestOptions).into(headerImageThree);
                    } else {
                        if (RegionUtils.isUsRegion(view.getContext())) {
                            Glide.with(view).load(R.drawable.ic_home_gifmake1_us).apply(requestOptions).into(headerImageThree);
                        } else if (RegionUtils.isSpanishRegion(view.getContext())) {
                            Glide.with(view).load(R.drawable.ic_home_gifmake1_mex).apply(requestOptions).into(headerImageThree);
                        } else {
                            Glide.with(view).load(R.drawable.ic_home_gifmake1).apply(requestOptions).into(headerImageThree);
                        }
                    }
                    headerText.setText(R.string.home_makeup);
                } catch (Exception e) {
                    // Any exception while resolving or loading sends all three slots to the
                    // defaults, including slots already loaded above.
                    bindDefaultImages(view);
                }
            } else {
                bindDefaultImages(view);
            }
        } else {
            // Korea gets fixed resources set synchronously, without rounding or the error
            // drawable, and uses a different third image and the pose caption.
            headerImageOne.setImageResource(R.drawable.ic_home_beauty_kr);
            headerImageTwo.setImageResource(R.drawable.ic_home_funny_kr);
            headerImageThree.setImageResource(R.drawable.ic_home_pose_kr);
            headerText.setText(R.string.home_pose);
        }
    }

    /**
     * Loads bundled drawables for all three slots, choosing the US set, then the Spanish set,
     * otherwise the generic set, and sets the caption to the makeup text. It is also the fallback
     * path from bindImages.
     */
    public void bindDefaultImages(View view){
        if (RegionUtils.isUsRegion(view.getContext())) {
            Glide.with(view).load(R.drawable.ic_home_beauty_us).apply(requestOptions).into(headerImageOne);
            Glide.with(view).load(R.drawable.ic_home_funny_us).apply(requestOptions).into(headerImageTwo);
            Glide.with(view).load(R.drawable.ic_home_gifmake1_us).apply(requestOptions).into(headerImageThree);
        } else if (RegionUtils.isSpanishRegion(view.getContext())) {
            Glide.with(view).load(R.drawable.ic_home_beauty_mex).apply(requestOptions).into(headerImageOne);
            Glide.with(view).load(R.drawable.ic_home_funny_mex).apply(requestOptions).into(headerImageTwo);
            Glide.with(view).load(R.drawable.ic_home_gifmake1_mex).apply(requestOptions).into(headerImageThree);
        } else {
            Glide.with(view).load(R.drawable.ic_home_beauty).apply(requestOptions).into(headerImageOne);
            Glide.with(view).load(R.drawable.ic_home_funny).apply(requestOptions).into(headerImageTwo);
            Glide.with(view).load(R.drawable.ic_home_gifmake1).apply(requestOptions).into(headerImageThree);
        }
        headerText.setText(R.string.home_makeup);
    }
}

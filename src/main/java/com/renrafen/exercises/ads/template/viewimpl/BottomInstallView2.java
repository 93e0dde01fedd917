/*
 * Template 2 layout binding: returns its layout and the ids of its title, media, icon, rating and
 * call-to-action views, with AdChoices at the top right. It gives a rating id in place of the body
 * id that BottomInstallView supplies.
 */
package com.renrafen.exercises.ads.template.viewimpl;

import android.view.Gravity;

import com.renrafen.exercises.ads.template.base.BaseCustomViewImpl;
import com.sweet.foryou.camera.R;

/**
 * 模板2: 上方大图/视频, 底部图标、标题、评分和安装按钮
 */
public class BottomInstallView2 extends BaseCustomViewImpl {

    @Override
    public int inflateLayout() {
        return R.layout.nox_template_bottom_install2;
    }

    @Override
    public int adHeadView() {
        return R.id.nox_tpl_title;
    }

    @Override
    public int adMediaView() {
        return R.id.nox_tpl_media;
    }

    @Override
    public int adIconView() {
        return R.id.nox_tpl_icon;
    }

    @Override
    public int adRatingView() {
        return R.id.nox_tpl_rating;
    }

    @Override
    public int callToActionView() {
        return R.id.nox_tpl_cta;
    }

    @Override
    public int adChoicesPosition() {
        return Gravity.TOP | Gravity.RIGHT;
    }
}

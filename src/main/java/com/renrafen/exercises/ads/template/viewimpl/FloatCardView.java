/*
 * Template 4 card binding: returns its layout and ids for title, body, icon, rating and
 * call-to-action, with AdChoices at the top right. It is the only template here that supplies no
 * media view id.
 */
package com.renrafen.exercises.ads.template.viewimpl;

import android.view.Gravity;

import com.renrafen.exercises.ads.template.base.BaseCustomViewImpl;
import com.sweet.foryou.camera.R;

/**
 * 模板4: 横向卡片, 图标、标题、描述、评分和按钮(结果页 banner 使用)
 */
public class FloatCardView extends BaseCustomViewImpl {

    @Override
    public int inflateLayout() {
        return R.layout.nox_template_float_card;
    }

    @Override
    public int adHeadView() {
        return R.id.nox_tpl_title;
    }

    @Override
    public int adBodyView() {
        return R.id.nox_tpl_body;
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

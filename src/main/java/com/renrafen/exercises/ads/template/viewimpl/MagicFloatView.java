/*
 * Template 3 binding: returns its layout and ids for title, media, body, icon and call-to-action.
 * It is the only template here that puts the AdChoices mark at the top left; the others use top
 * right.
 */
package com.renrafen.exercises.ads.template.viewimpl;

import android.view.Gravity;

import com.renrafen.exercises.ads.template.base.BaseCustomViewImpl;
import com.sweet.foryou.camera.R;

/**
 * 模板3: 大图/视频铺满, 图标、标题和按钮浮在底部
 */
public class MagicFloatView extends BaseCustomViewImpl {

    @Override
    public int inflateLayout() {
        return R.layout.nox_template_magic_float;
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
    public int adBodyView() {
        return R.id.nox_tpl_body;
    }

    @Override
    public int adIconView() {
        return R.id.nox_tpl_icon;
    }

    @Override
    public int callToActionView() {
        return R.id.nox_tpl_cta;
    }

    @Override
    public int adChoicesPosition() {
        return Gravity.TOP | Gravity.LEFT;
    }
}

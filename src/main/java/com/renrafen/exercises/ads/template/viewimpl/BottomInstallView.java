/*
 * Template 1 layout binding: returns the layout to inflate and the ids of its title, media, body,
 * icon and call-to-action views, with the AdChoices mark placed at the top right. Unlike
 * BottomInstallView2 it gives no rating view id.
 */
package com.renrafen.exercises.ads.template.viewimpl;

import android.view.Gravity;

import com.renrafen.exercises.ads.template.base.BaseCustomViewImpl;
import com.sweet.foryou.camera.R;

/**
 * 模板1: 上方大图/视频, 底部图标、标题、描述和安装按钮
 */
public class BottomInstallView extends BaseCustomViewImpl {

    @Override
    public int inflateLayout() {
        return R.layout.nox_template_bottom_install;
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
        return Gravity.TOP | Gravity.RIGHT;
    }
}

package com.renrafen.exercises.export.entity;

import com.renrafen.exercises.ads.entity.NoxAd;

/**
 * 对外的原生广告
 */
public class AiadNative extends NoxAd {
}

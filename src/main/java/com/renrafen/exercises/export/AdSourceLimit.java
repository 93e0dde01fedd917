/*
 * Source-retention lint annotation that limits annotated Strings to the 22 AdSource names that
 * getAdSourceFlag recognises; the mediation names, NOXMOBI and PREBID_MOPUB are left out.
 */
package com.renrafen.exercises.export;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Nothing is kept in class files, so any String still passes at runtime.
 */
@StringDef({
        AdSource.ADMOB,
        AdSource.FACEBOOK,
        AdSource.UNITYADS,
        AdSource.MOPUB,
        AdSource.APPLOVIN,
        AdSource.VUNGLE,
        AdSource.IRONSOURCE,
        AdSource.INMOBI,
        AdSource.FYBER,
        AdSource.LEADBOLT,
        AdSource.FLURRY,
        AdSource.MOBVISTA,
        AdSource.GOOGLEDFP,
        AdSource.CRITEO,
        AdSource.SMAATO,
        AdSource.STARTAPP,
        AdSource.TIKTOK,
        AdSource.TAPPX,
        AdSource.PUBNATIVE,
        AdSource.BYTEDANCE,
        AdSource.GDTMOB,
        AdSource.KUAISHOU,
})
@Retention(RetentionPolicy.SOURCE)
public @interface AdSourceLimit {
}

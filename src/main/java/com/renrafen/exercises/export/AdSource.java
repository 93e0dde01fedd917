/*
 * Registry of ad source identifiers: 28 name strings, 22 positive int flags, 4 negative mediation
 * flags, and two static lookups between names and flags. getAdSourceFlag turns a name into its
 * flag, and getAdSourceName turns a flag back into a name. Both lookups cover the same 22 sources,
 * so for each of those names the round trip returns an equal string. The class keeps no mutable
 * state.
 */
package com.renrafen.exercises.export;

/**
 * 广告唯一值
 */
public class AdSource {

    /**
     * getAdSourceFlag matches these names with String equality, so spelling and case must match
     * exactly, and the four *_MEDIATION names have no case there.
     */
    public static final String ADMOB_MEDIATION = "AdMobMediation";
    public static final String ADMOB = "AdMob";
    public static final String FACEBOOK = "Facebook";
    public static final String UNITYADS = "UnityAds";
    public static final String MOPUB_MEDIATION = "MoPubMediation";
    public static final String MOPUB = "MoPub";
    public static final String APPLOVIN_MEDIATION = "AppLovinMediation";
    public static final String VUNGLE = "Vungle";
    public static final String IRONSOURCE_MEDIATION = "IronSourceMediation";
    public static final String IRONSOURCE = "IronSource";
    public static final String FYBER = "Fyber";
    public static final String INMOBI = "InMobi";
    public static final String LEADBOLT = "Leadbolt";
    public static final String FLURRY = "Flurry";
    public static final String MOBVISTA = "Mobvista";
    public static final String APPLOVIN = "AppLovin";
    public static final String GOOGLEDFP = "GoogleDFP";
    public static final String CRITEO = "Criteo";
    public static final String SMAATO = "Smaato";
    public static final String STARTAPP = "StartApp";
    public static final String TIKTOK = "TikTok";
    public static final String TAPPX = "Tappx";
    public static final String PUBNATIVE = "PubNative";
    public static final String BYTEDANCE = "ByteDance";
    public static final String GDTMOB = "GDTMob";
    public static final String KUAISHOU = "KuaiShou";
    /**
     * NOXMOBI and PREBID_MOPUB are names only: they have no SOURCE_FLAG constant and no case in
     * either lookup.
     */
    public static final String NOXMOBI = "Noxmobi";
    public static final String PREBID_MOPUB = "PrebidMoPub";

    /**
     * Flag values are not contiguous: 13, 18 to 21, 23, 24 and 26 are unassigned here, so a flag
     * cannot serve as a gap-free array index over the sources.
     */
    public static final int SOURCE_FLAG_ADMOB = 1;
    public static final int SOURCE_FLAG_FACEBOOK = 2;
    public static final int SOURCE_FLAG_UNITYADS = 3;
    public static final int SOURCE_FLAG_MOPUB = 4;
    public static final int SOURCE_FLAG_APPLOVIN = 5;
    public static final int SOURCE_FLAG_VUNGLE = 6;
    public static final int SOURCE_FLAG_IRONSOURCE = 7;
    public static final int SOURCE_FLAG_INMOBI = 8;
    public static final int SOURCE_FLAG_FYBER = 9;
    public static final int SOURCE_FLAG_LEADBOLT = 10;
    public static final int SOURCE_FLAG_FLURRY = 11;
    public static final int SOURCE_FLAG_MOBVISTA = 12;
    public static final int SOURCE_FLAG_GOOGLEDFP = 14;
    public static final int SOURCE_FLAG_CRITEO = 15;
    public static final int SOURCE_FLAG_SMAATO = 16;
    public static final int SOURCE_FLAG_STARTAPP = 17;
    public static final int SOURCE_FLAG_TIKTOK = 22;
    public static final int SOURCE_FLAG_TAPPX = 25;
    public static final int SOURCE_FLAG_PUBNATIVE = 27;
    public static final int SOURCE_FLAG_BYTEDANCE = 28;
    public static final int SOURCE_FLAG_GDTMOB = 29;
    public static final int SOURCE_FLAG_KUAISHOU = 30;

    /**
     * Mediation flags are negative, and neither lookup handles them: getAdSourceName yields null
     * for -4 to -1, and getAdSourceFlag never returns -4, -3 or -2. SOURCE_FLAG_APPLOVIN_MEDIATION
     * has the same value, -1, that getAdSourceFlag gives for an unmatched name.
     */
    public static final int SOURCE_FLAG_ADMOB_MEDIATION = -4;
    public static final int SOURCE_FLAG_MOPUB_MEDIATION = -3;
    public static final int SOURCE_FLAG_IRONSOURCE_MEDIATION = -2;
    public static final int SOURCE_FLAG_APPLOVIN_MEDIATION = -1;

    /**
     * 返回广告源代码，未知时返回-1
     */
    public static int getAdSourceFlag(String moduleTag) {
        // Starts at -1 and keeps that value when the default branch runs, for example for
        // ADMOB_MEDIATION or a lower-case variant of a listed name.
        int sourceFlag = -1;
        // A switch on a String calls moduleTag.hashCode() first, so a null tag throws
        // NullPointerException instead of returning -1.
        switch (moduleTag) {
            // Case order has no effect, since each name appears once; a new source needs a case
            // here and in getAdSourceName to keep the round trip working.
            case FYBER:
                sourceFlag = SOURCE_FLAG_FYBER;
                break;
            case FLURRY:
                sourceFlag = SOURCE_FLAG_FLURRY;
                break;
            case FACEBOOK:
                sourceFlag = SOURCE_FLAG_FACEBOOK;
                break;
            case IRONSOURCE:
                sourceFlag = SOURCE_FLAG_IRONSOURCE;
                break;
            case ADMOB:
                sourceFlag = SOURCE_FLAG_ADMOB;
                break;
            case MOBVISTA:
                sourceFlag = SOURCE_FLAG_MOBVISTA;
                break;
            case UNITYADS:
                sourceFlag = SOURCE_FLAG_UNITYADS;
                break;
            case VUNGLE:
                sourceFlag = SOURCE_FLAG_VUNGLE;
                break;
            case INMOBI:
                sourceFlag = SOURCE_FLAG_INMOBI;
                break;
            case APPLOVIN:
                sourceFlag = SOURCE_FLAG_APPLOVIN;
                break;
            case MOPUB:
                sourceFlag = SOURCE_FLAG_MOPUB;
                break;
            case LEADBOLT:
                sourceFlag = SOURCE_FLAG_LEADBOLT;
                break;
            case GOOGLEDFP:
                sourceFlag = SOURCE_FLAG_GOOGLEDFP;
                break;
            case CRITEO:
                sourceFlag = SOURCE_FLAG_CRITEO;
                break;
            case SMAATO:
                sourceFlag = SOURCE_FLAG_SMAATO;
                break;
            case PUBNATIVE:
                sourceFlag = SOURCE_FLAG_PUBNATIVE;
                break;
            case BYTEDANCE:
                sourceFlag = SOURCE_FLAG_BYTEDANCE;
                break;
            case GDTMOB:
                sourceFlag = SOURCE_FLAG_GDTMOB;
                break;
            case KUAISHOU:
                sourceFlag = SOURCE_FLAG_KUAISHOU;
                break;
            case STARTAPP:
                sourceFlag = SOURCE_FLAG_STARTAPP;
                break;
            case TIKTOK:
                sourceFlag = SOURCE_FLAG_TIKTOK;
                break;
            case TAPPX:
                sourceFlag = SOURCE_FLAG_TAPPX;
                break;
            // Unmatched names, including NOXMOBI and PREBID_MOPUB, leave the switch here with
            // sourceFlag still -1.
            default:
                break;
        }
        return sourceFlag;
    }

    /**
     * 返回广告源代码对应的名称
     */
    public static String getAdSourceName(int sourceFlag) {
        // Starts as null and stays null for any flag without a case, such as 0, 13 or any
        // mediation flag.
        String sourceName = null;
        // Example: SOURCE_FLAG_TAPPX (25) selects TAPPX, and passing that name back to
        // getAdSourceFlag gives 25 again; an int switch needs no null check.
        switch (sourceFlag) {
            case SOURCE_FLAG_FLURRY:
                sourceName = FLURRY;
                break;
            case SOURCE_FLAG_ADMOB:
                sourceName = ADMOB;
                break;
            case SOURCE_FLAG_FACEBOOK:
                sourceName = FACEBOOK;
                break;
            case SOURCE_FLAG_INMOBI:
                sourceName = INMOBI;
                break;
            case SOURCE_FLAG_MOBVISTA:
                sourceName = MOBVISTA;
                break;
            case SOURCE_FLAG_VUNGLE:
                sourceName = VUNGLE;
                break;
            case SOURCE_FLAG_UNITYADS:
                sourceName = UNITYADS;
                break;
            case SOURCE_FLAG_IRONSOURCE:
                sourceName = IRONSOURCE;
                break;
            case SOURCE_FLAG_FYBER:
                sourceName = FYBER;
                break;
            case SOURCE_FLAG_APPLOVIN:
                sourceName = APPLOVIN;
                break;
            case SOURCE_FLAG_MOPUB:
                sourceName = MOPUB;
                break;
            case SOURCE_FLAG_LEADBOLT:
                sourceName = LEADBOLT;
                break;
            case SOURCE_FLAG_GOOGLEDFP:
                sourceName = GOOGLEDFP;
                break;
            case SOURCE_FLAG_CRITEO:
                sourceName = CRITEO;
                break;
            case SOURCE_FLAG_SMAATO:
                sourceName = SMAATO;
                break;
            case SOURCE_FLAG_STARTAPP:
                sourceName = STARTAPP;
                break;
            case SOURCE_FLAG_TIKTOK:
                sourceName = TIKTOK;
                break;
            case SOURCE_FLAG_TAPPX:
                sourceName = TAPPX;
                break;
            case SOURCE_FLAG_PUBNATIVE:
                sourceName = PUBNATIVE;
                break;
            case SOURCE_FLAG_BYTEDANCE:
                sourceName = BYTEDANCE;
                break;
            case SOURCE_FLAG_GDTMOB:
                sourceName = GDTMOB;
                break;
            case SOURCE_FLAG_KUAISHOU:
                sourceName = KUAISHOU;
                break;
            // Callers must handle the null returned from this branch before using the name.
            default:
                break;
        }
        return sourceName;
    }
}

/*
 * Compile-time constants for the media id and for each ad position id, one per ad kind and style.
 * Every value is a non-empty string, so Validator.idIsValid accepts all of them. Static final
 * Strings are inlined into the classes that use them, so after a change those classes must be
 * recompiled.
 */
package com.fenvabex.ads.vivo;

/**
 * The vivo media id and ad position ids. Placeholders: the channel's real ids go here.
 */
public class VIVOIds {
    public static final String APPID = "vivo-media-id";
    public static final String SDK_BANNER = "vivo-sdk-banner";
    public static final String NATIVE_BANNER = "vivo-native-banner";
    public static final String SDK_INTER = "vivo-sdk-interstitial";
    public static final String NATIVE_INTER = "vivo-native-interstitial";
    public static final String VIDEO_INTER = "vivo-video-interstitial";
    public static final String REWARDED_VIDEO = "vivo-rewarded-video";
    public static final String REWARDED_NATIVE_INTER = "vivo-rewarded-native-interstitial";
    public static final String REWARDED_SDK_INTER = "vivo-rewarded-sdk-interstitial";
    public static final String SUPPLEMENT_PROMO_INTER = "vivo-supplement-promo-interstitial";
    public static final String FEED_LIST_ID = "vivo-feed-list";
    public static final String FLOAT_AD_ID = "vivo-float-icon";
    public static final String SDK_SPLASH = "vivo-sdk-splash";
    public static final String NATIVE_SPLASH = "vivo-native-splash";
}

/*
 * Turns the game engine's numeric ad messages into calls on abstract banner, interstitial and
 * rewarded methods that a concrete ads module implements. Fire-and-forget messages go through
 * onReceiveCppMessage. Queries go through onReceiveCppMessageAndReturn and come back as strings,
 * with booleans as "1" or "0". Ids this class does not know fall through to the base module, whose
 * query answer is null, so ModuleProvider moves on to the next module.
 */
package com.fenvabex.ads;

import com.fenvabex.modules.AbstractGameModule;

/**
 * Base of the ads modules: maps the game's ad messages to the methods below.
 */
public abstract class AbstractGameAdsModule extends AbstractGameModule {
    /** Text: alignment "a,b,c"; c = -1 shows at the top, otherwise at the bottom. */
    public static final int _ACTION_VOID_SHOW_BANNER = 101;
    public static final int _ACTION_VOID_HIDE_BANNER = 102;
    /** Answers "1" or "0". */
    public static final int _ACTION_BOOL_IS_BANNER_SHOWN = 103;
    /** Answers "{width,height}". */
    public static final int _ACTION_STRING_GET_BANNER_SIZE = 104;
    /** Text: the interstitial source number. */
    public static final int _ACTION_VOID_SHOW_INTERSTITIAL = 111;
    /** Answers "1" or "0". */
    public static final int _ACTION_BOOL_IS_INTERSTITIAL_READY = 112;
    public static final int _ACTION_VOID_SHOW_REWARDED = 131;
    /** Answers "1" or "0". */
    public static final int _ACTION_BOOL_IS_REWARDED_READY = 132;
    /** Text: "x|||y|||width|||height". */
    public static final int _ACTION_VOID_SHOW_FEEDLIST = 143;
    public static final int _ACTION_VOID_HIDE_FEEDLIST = 144;

    @Override
    public void onReceiveCppMessage(int pActionId, String pText) {
        switch (pActionId) {
            case _ACTION_VOID_SHOW_BANNER:
                showBanner(pText);
                break;
            case _ACTION_VOID_HIDE_BANNER:
                hideBanner();
                break;
            case _ACTION_VOID_SHOW_INTERSTITIAL:
                // The text must hold a decimal integer. Surrounding spaces are trimmed, so " 3 "
                // gives source 3, while an empty or non-numeric text makes parseInt throw
                // NumberFormatException.
                showInterstitial(Integer.parseInt(pText.trim()));
                break;
            case _ACTION_VOID_SHOW_REWARDED:
                showRewardedAd();
                break;
            case _ACTION_VOID_SHOW_FEEDLIST:
                showFeedListAd(pText);
                break;
            case _ACTION_VOID_HIDE_FEEDLIST:
                hideFeedListAd();
                break;
            default:
                // The base implementation does nothing, so this module ignores unknown ids without
                // a sound.
                super.onReceiveCppMessage(pActionId, pText);
        }
    }

    @Override
    public String onReceiveCppMessageAndReturn(int pActionId, String pText) {
        switch (pActionId) {
            case _ACTION_BOOL_IS_BANNER_SHOWN:
                return bannerIsShown() ? "1" : "0";
            case _ACTION_STRING_GET_BANNER_SIZE:
                return getBannerSize();
            case _ACTION_BOOL_IS_INTERSTITIAL_READY:
                return isInterstitialReady() ? "1" : "0";
            case _ACTION_BOOL_IS_REWARDED_READY:
                return isRewardedAdReady() ? "1" : "0";
            default:
                // Null from the base tells ModuleProvider that this module did not answer.
                return super.onReceiveCppMessageAndReturn(pActionId, pText);
        }
    }

    /**
     * Shows the promote interstitial when it is its turn, otherwise a monetize interstitial.
     */
    protected void showInterstitial(int pInterSource) {
        // A false return means the promote interstitial did not show, and the same source number
        // then goes to the monetize path; true skips that path.
        if (!showPromoteInterstitial(pInterSource)) {
            showMonetizeInterstitial(pInterSource);
        }
    }

    protected abstract boolean showPromoteInterstitial(int pInterSource);

    protected abstract void showMonetizeInterstitial(int pInterSource);

    protected abstract boolean isInterstitialReady();

    protected abstract void showBanner(String alignment);

    protected abstract void hideBanner();

    protected abstract boolean bannerIsShown();

    protected abstract String getBannerSize();

    protected abstract void showRewardedAd();

    protected abstract boolean isRewardedAdReady();

    /**
     * A no-op unless overridden, so modules without a feed list ignore feed list messages.
     */
    protected void showFeedListAd(String alignment) {
    }

    protected void hideFeedListAd() {
    }
}

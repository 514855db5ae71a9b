/*
 * Wires the vivo ad network into the game's ad module. onApplicationCreate initializes the vivo
 * SDK. onActivityCreate first installs default banner, interstitial and rewarded rules in
 * AdManager, then builds the banner, interstitial and rewarded multi-ad groups plus a promote
 * interstitial, a feed list ad and a floating icon. The host's show, hide and ready calls are
 * routed to those groups, gated by AdManager enable flags, network checks and a 10-second limit on
 * interstitial ready queries. The promote interstitial is shown on every promoAdShowTime-th
 * interstitial exposure, and a click on it arms a native supplement interstitial that is shown on
 * the next resume.
 */
package com.fenvabex.ads.vivo;

import android.app.Activity;

import com.fenvabex.MyApplication;
import com.fenvabex.ads.AbstractGameAdsModule;
import com.fenvabex.ads.BannerMultipleAd;
import com.fenvabex.ads.InterstitialMultipleAd;
import com.fenvabex.ads.RewardedMultipleAd;
import com.fenvabex.ads.manager.AdManager;
import com.fenvabex.ads.manager.BannerRulesBean;
import com.fenvabex.ads.manager.InterstitialRulesBean;
import com.fenvabex.ads.manager.RewardedAdRulesBean;
import com.fenvabex.libpromo.IPromoteAdListener;
import com.fenvabex.libpromo.PromoteInterstitialAd;
import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.utils.AdsEventRecord;
import com.fenvabex.utils.AppHelper;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.NetworkUtils;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.util.VOpenLog;

import wj.utils.WJUtils;

public class VIVOGameAdsModule extends AbstractGameAdsModule implements IPromoteAdListener {
    /**
     * Action ids handled in onReceiveCppMessage and routed to the floating icon ad. The pText of
     * these messages is its alignment string.
     */
    public static final int _ACTION_VOID_CALLBACK_FLOATICON_SHOW = 153;
    public static final int _ACTION_VOID_CALLBACK_FLOATICON_HIDE = 154;

    private final MyApplication application;

    private BannerMultipleAd mBanner;
    private VIVOFeedListAd mFeedlist;
    private InterstitialMultipleAd mInterstital;
    private RewardedMultipleAd mRewarded;

    private VIVOFloaticonAd floaticonAd;

    private PromoteInterstitialAd promoInter;
    /**
     * Modulus for the promote interstitial schedule. It is read from the interstitial rules at the
     * end of createDefaltParams, and a value of 0 would make the modulus throw
     * ArithmeticException.
     */
    private int promoAdShowTime;
    private VIVOGenInterAd sdkInterAd;
    /**
     * 本地原生广告
     */
    private VIVONatInterAd natInterAd;
    private String isCallInterLoadType = "UNKNOW";

    /**
     * Time of the last isInterstitialReady call that passed the network check and the throttle. It
     * starts at 0, so the first call is never throttled.
     */
    private long lastTime;
    /**
     * 限制Inter 调用频率时间为 10秒
     */
    private final long CALL_INTERREADY_LIMIT_TIME = 10 * 1000;


    /**
     * 推广交叉广告(本地推广)
     */
    private VIVONatInterAd promoSupplementInter;
    /**
     * Set by onClick on the promote ad and consumed once in onActivityResume.
     */
    private boolean isClickPromo;


    private VIVOGenInterAd rewardedSdkInter;
    /**
     * 激励视频
     */
    private VIVORewardedVideo rewardedVideo;
    /**
     * 激励原生插屏广告
     */
    private VIVONatInterAd rewardedInter;

    public VIVOGameAdsModule() {
        super();
        application = ModuleProvider.get().getApplication();
    }

    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
        // Must run before the ads are built, because VIVOGenBnAd's constructor reads the banner
        // refresh interval from AdManager.
        createDefaltParams();
        Activity activity = ModuleProvider.get().getActivity();

        VIVOGenBnAd sdkBanner = new VIVOGenBnAd(activity, VIVOIds.SDK_BANNER);
        VIVONatBnAd nativeBanner = new VIVONatBnAd(activity, VIVOIds.NATIVE_BANNER);

        mBanner = new BannerMultipleAd();
        // The element keys are the same tokens used in the priority strings set in
        // createDefaltParams, such as "NATIVE|SDK".
        mBanner.addAdElement("SDK", sdkBanner);
        mBanner.addAdElement("NATIVE", nativeBanner);

        natInterAd = new VIVONatInterAd(activity, VIVOIds.NATIVE_INTER);
        sdkInterAd = new VIVOGenInterAd(activity, VIVOIds.SDK_INTER);
        VIVOVideoInter videoInter = new VIVOVideoInter(activity, VIVOIds.VIDEO_INTER);

        mInterstital = new InterstitialMultipleAd();
        mInterstital.addAdElement("SDK", sdkInterAd);
        mInterstital.addAdElement("SDK_VIDEO", videoInter);
        mInterstital.addAdElement("NATIVE", natInterAd);


        rewardedVideo = new VIVORewardedVideo(activity, VIVOIds.REWARDED_VIDEO);

        rewardedInter = new VIVONatInterAd(activity, VIVOIds.REWARDED_NATIVE_INTER);
        // The same native and SDK interstitial classes are reused in the rewarded group once
        // switched into rewarded mode.
        rewardedInter.setRewarded(true);

        rewardedSdkInter = new VIVOGenInterAd(activity, VIVOIds.REWARDED_SDK_INTER);
        rewardedSdkInter.setRewarded(true);

        mRewarded = new RewardedMultipleAd();
        mRewarded.addAdElement("SDK_VIDEO", rewardedVideo);
        mRewarded.addAdElement("NATIVE", rewardedInter);
        mRewarded.addAdElement("SDK", rewardedSdkInter);


        promoInter = new PromoteInterstitialAd(activity);
        promoInter.loadAd();
        promoInter.setPromoteAdListener(this);

        mFeedlist = new VIVOFeedListAd(activity,VIVOIds.FEED_LIST_ID);

        promoSupplementInter = new VIVONatInterAd(activity, VIVOIds.SUPPLEMENT_PROMO_INTER);

        floaticonAd = new VIVOFloaticonAd(activity, VIVOIds.FLOAT_AD_ID);



    }

    @Override
    public void onApplicationCreate() {
        super.onApplicationCreate();
        // The vivo SDK is initialized with the application context, separately from the ad
        // objects, which need the activity.
        VivoAdManager.getInstance().init(application, VIVOIds.APPID);
        VOpenLog.setEnableLog(true);

        // These ad activity classes are registered with AppHelper as ones whose navigation bar
        // must be hidden.
        AppHelper.addNeedHideNavigationBarClass(
                "com.vivo.mobilead.video.RewardVideoActivity",
                "com.qq.e.ads.RewardvideoPortraitADActivity",
                "com.qq.e.ads.RewardvideoLandscapeADActivity");
    }

    private void createDefaltParams() {
        BannerRulesBean bannerRules = new BannerRulesBean();
        bannerRules.setEnableBannerClose(false);
        bannerRules.setBannerShowInterval(45);
        bannerRules.setBannerCloseButtonScale(100);
        // The refresh interval is given in milliseconds, while the show interval is a plain 45.
        // VIVOGenBnAd divides the refresh value by 1000 to get seconds.
        bannerRules.setBannerRefreshInterval(45 * 1000);
        bannerRules.setBannerPriority("NATIVE|SDK");
        bannerRules.setEnableBannerClickRefresh(true);
        AdManager.get().setDefaultBannerRules(bannerRules);


        InterstitialRulesBean interstitialRules = new InterstitialRulesBean();
        interstitialRules.setInterCloseButtonScale(100);
        interstitialRules.setInterCloseButtonShowDelay(0);
        interstitialRules.setInterCountdown(0);
        interstitialRules.setInterShowInterval(4);
        interstitialRules.setPromoteAdShowTime(6);
        interstitialRules.setInterPriority("NATIVE|SDK");
        interstitialRules.setInterVacancyValue(5);
        interstitialRules.setNativeInterProbabilityValue(15);
        interstitialRules.setSdkInterProbabilityValue(15);
        AdManager.get().setDefaultInterstitialRules(interstitialRules);



        RewardedAdRulesBean rewardedRules = new RewardedAdRulesBean();
        rewardedRules.setEnableRewardImmediately(false);
        rewardedRules.setRewardedInterCloseButtonScale(100);
        rewardedRules.setRewardedPriority("SDK_VIDEO|NATIVE|SDK");
        rewardedRules.setRewardedInterCountdown(5);
        rewardedRules.setRewardedInterCloseButtonShowDelay(0);
        AdManager.get().setDefaultRewardedAdRules(rewardedRules);
        // This reads the current interstitial rules after the defaults are set, so it gets 6
        // unless AdManager returns other rules.
        promoAdShowTime = AdManager.get().getInterstitialRules().getPromoteAdShowTime();
    }


    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // A click on the promote ad leads, on return to the game, to exactly one supplement
        // interstitial, because the flag is cleared before showing.
        if (isClickPromo) {
            isClickPromo = false;
            promoSupplementInter.showInterstitial();
        }
        // Lets the feed list swap in newly loaded data if it was clicked before the activity
        // paused.
        mFeedlist.showClickAfter();
    }

    @Override
    protected void showFeedListAd(String alignment) {
        super.showFeedListAd(alignment);
        mFeedlist.showFeedListAd(alignment);
    }

    @Override
    protected void hideFeedListAd() {
        super.hideFeedListAd();
        mFeedlist.hideFeedListAd();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        mBanner.destroyBanner();
        mInterstital.destroyInterstitial();
    }

    @Override
    protected void showInterstitial(int pInterSource) {
        LogUtils.D("showInterstitial:" + pInterSource);
        // Sources 0, 1 and 2 are dropped here without reaching the base class.
        if (pInterSource == 0 ||
                pInterSource == 1 ||
                pInterSource == 2) {
            return;
        }
        super.showInterstitial(pInterSource);

    }

    @Override
    protected boolean isInterstitialReady() {

        if(!NetworkUtils.isInternetConnected()){
            return false;
        }
        long nowTime = System.currentTimeMillis();

        // Example: a check at t passes and sets lastTime = t. A call at t + 5 s returns false
        // without asking the group, and one at t + 12 s queries it again.
        if ((nowTime - lastTime) < CALL_INTERREADY_LIMIT_TIME) {
            return false;
        }

        lastTime = nowTime;

        return mInterstital.isInterstitialReady();

    }

    @Override
    protected void showMonetizeInterstitial(int pInterSource) {
        if (!AdManager.get().isEnableInterstitialAd()) {
            LogUtils.D("inter ads unenable.");
            return;
        }
        mInterstital.showInterstitial();
    }

    @Override
    protected boolean showPromoteInterstitial(int pInterSource) {
        // 以一次show插屏为基准
        AdsEventRecord.get().recordAdExposureCount("interstitial");
        // The exposure is recorded first. With promoAdShowTime = 6, the promote ad is due when the
        // recorded count is 5, 11, 17 and so on, because (count + 1) % 6 == 0.
        boolean isShow = ((AdsEventRecord.get().getAdExposureCount("interstitial")+1) % promoAdShowTime == 0);

        if(isShow){
            if (promoInter.isLoaded()) {
                promoInter.show();
                // 调用了show方法认为一定会被展示
                return true;
            }else{
                // If the ad is due but not loaded, a load is started for later and false is
                // returned, so the caller does not count it as shown.
                promoInter.loadAd();
            }
        }

        LogUtils.D("Promote inter isn't time to show.");
        return false;
    }

    @Override
    protected boolean isRewardedAdReady(){
        if(!NetworkUtils.isInternetConnected()){
            return false;
        }
        return mRewarded.isRewardedAdReady();
    }

    @Override
    protected void showRewardedAd() {
        if (!AdManager.get().isEnableRewardedAd()) {
            LogUtils.D("rewarded video unenable.");
            return;
        }
        mRewarded.showRewardedAd();
    }

    @Override
    public void onReceiveCppMessage(int pActionId, String pText){
        switch (pActionId){
            case _ACTION_VOID_CALLBACK_FLOATICON_SHOW:{
                floaticonAd.showFloatAd(pText);
                break;
            }
            case _ACTION_VOID_CALLBACK_FLOATICON_HIDE:{
                floaticonAd.hideFloatAd();
                break;
            }
            default:{
                super.onReceiveCppMessage(pActionId, pText);
            }
        }
    }

    @Override
    protected void showBanner(String alignment) {
        if (!AdManager.get().isEnableBannerAd()) {
            LogUtils.D("banner ads unenable");
            return;
        }
        mBanner.showBanner(alignment);
    }

    @Override
    protected void hideBanner() {
        mBanner.hideBanner();
    }

    @Override
    protected boolean bannerIsShown() {
        return mBanner.isBannerShown();
    }

    @Override
    protected String getBannerSize() {
        return mBanner.getBannerSize();
    }

    @Override
    public void onShown() {
        // Promote ad events are forwarded through WJUtils.sendMessageToCppOnlyUnity. onClick also
        // arms isClickPromo.
        WJUtils.sendMessageToCppOnlyUnity(119,"2");
    }

    @Override
    public void onClose() {
        WJUtils.sendMessageToCppOnlyUnity(120,"2");
    }

    @Override
    public void onClick() {
        isClickPromo = true;
        WJUtils.sendMessageToCppOnlyUnity(122,"2");
    }
}

// Stand-in: what the vivo ad SDK's interstitial, rewarded video and float icon ad listeners have in
// common, so that the shared AdLoad and AdDialog can report to any of them.
package com.vivo.mobilead.unified.base;

public interface UnifiedAdListener {
    void onAdReady();

    void onAdFailed(VivoAdError error);

    void onAdClick();

    void onAdShow();

    void onAdClose();
}

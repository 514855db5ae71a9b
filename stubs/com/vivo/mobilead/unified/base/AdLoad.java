// Stand-in helper for the vivo ad SDK's ads that are loaded first and shown later (interstitial,
// rewarded video, float icon): the answer to their loads. It remembers whether the last load
// filled and reports onAdReady or onAdFailed.
package com.vivo.mobilead.unified.base;

import com.vivo.mobilead.manager.VivoAdManager;

public class AdLoad implements VivoAdManager.LoadAnswer {
    private final UnifiedAdListener mListener;
    private boolean mLoaded;

    public AdLoad(UnifiedAdListener listener) {
        mListener = listener;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    /** Forgets a fill, as when the ad is destroyed. */
    public void reset() {
        mLoaded = false;
    }

    @Override
    public void onFill() {
        mLoaded = true;
        if (mListener != null) {
            mListener.onAdReady();
        }
    }

    @Override
    public void onFail(int code, String message) {
        mLoaded = false;
        if (mListener != null) {
            mListener.onAdFailed(new VivoAdError(code, message));
        }
    }
}

// Stand-in for the vivo ad SDK's native ad request: a load is answered by VivoAdManager later on
// the main looper with one NativeResponse made from the position id, or with onNoAD.
package com.vivo.mobilead.nativead;

import android.app.Activity;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.manager.VivoAdManager;

import java.util.ArrayList;
import java.util.List;

public class VivoNativeAd {
    private final Activity mActivity;
    private final NativeAdParams mAdParams;
    private final NativeAdListener mListener;

    public VivoNativeAd(Activity activity, NativeAdParams adParams, NativeAdListener listener) {
        mActivity = activity;
        mAdParams = adParams;
        mListener = listener;
    }

    public void loadAd() {
        final String positionId = mAdParams == null ? null : mAdParams.getPositionId();
        VivoAdManager.getInstance().answerLoad(positionId, new VivoAdManager.LoadAnswer() {
            @Override
            public void onFill() {
                if (mListener == null) {
                    return;
                }
                NativeResponse response = new NativeResponse(positionId, 0);
                response.setNativeAdListener(mListener);
                List<NativeResponse> list = new ArrayList<>();
                list.add(response);
                mListener.onADLoaded(list);
            }

            @Override
            public void onFail(int code, String message) {
                if (mListener != null) {
                    mListener.onNoAD(new AdError(code, message));
                }
            }
        });
    }
}

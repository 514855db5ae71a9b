// Stand-in for the vivo ad SDK's native ad request: a load answers later on the main looper with
// one NativeResponse made from the position id, or with onNoAD.
package com.vivo.mobilead.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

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
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public VivoNativeAd(Activity activity, NativeAdParams adParams, NativeAdListener listener) {
        mActivity = activity;
        mAdParams = adParams;
        mListener = listener;
    }

    public void loadAd() {
        final String positionId = mAdParams == null ? null : mAdParams.getPositionId();
        final int error = VivoAdManager.getInstance().checkFill(positionId);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (error != 0) {
                    mListener.onNoAD(new AdError(error, VivoAdManager.getErrorMessage(error)));
                    return;
                }
                NativeResponse response = new NativeResponse(positionId, 0);
                response.setNativeAdListener(mListener);
                List<NativeResponse> list = new ArrayList<>();
                list.add(response);
                mListener.onADLoaded(list);
            }
        });
    }
}

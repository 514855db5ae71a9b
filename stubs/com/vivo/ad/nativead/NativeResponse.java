// Stand-in for the vivo ad SDK's native ad content: title (numbered), text and local
// (non-existent) image URLs made from the position id. After registerView, a click on the
// container (or the given click view) is reported to the listener's onClick.
package com.vivo.ad.nativead;

import android.view.View;

import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import java.util.Collections;
import java.util.List;

public class NativeResponse {
    /** Ad type of a picture ad; the only type this stand-in makes. */
    private static final int AD_TYPE_IMAGE = 1;

    private static int sCount;

    private final String mPositionId;
    /** Tells the ads of one position apart: each response gets the next number. */
    private final int mSerial = ++sCount;
    private final int mAppStatus;
    private NativeAdListener mListener;

    public NativeResponse(String positionId, int appStatus) {
        mPositionId = positionId;
        mAppStatus = appStatus;
    }

    public void setNativeAdListener(NativeAdListener listener) {
        mListener = listener;
    }

    public String getTitle() {
        return "广告 " + mPositionId + " #" + mSerial;
    }

    public String getDesc() {
        return "推荐内容 " + mPositionId;
    }

    public String getIconUrl() {
        return "file:///vivo-ad/" + mPositionId + "/icon.png";
    }

    public List<String> getImgUrl() {
        return Collections.singletonList("file:///vivo-ad/" + mPositionId + "/image.png");
    }

    public int getAPPStatus() {
        return mAppStatus;
    }

    public int getAdType() {
        return AD_TYPE_IMAGE;
    }

    public void registerView(VivoNativeAdContainer container, View clickView, View closeView) {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(NativeResponse.this);
                }
            }
        };
        if (container != null) {
            container.setAdClickListener(clickListener);
        }
        if (clickView != null) {
            clickView.setOnClickListener(clickListener);
        }
    }
}

// Stand-in for the vivo ad SDK's floating icon ad listener.
package com.vivo.mobilead.unified.icon;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface UnifiedVivoFloaticonListener {
    void onAdReady();

    void onAdClick();

    void onAdShow();

    void onAdFailed(VivoAdError error);

    void onAdClose();
}

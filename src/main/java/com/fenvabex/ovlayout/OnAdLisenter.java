/*
 * Callbacks a native ad reports: shown, clicked and closed.
 */
package com.fenvabex.ovlayout;

import android.view.View;

/**
 * @description： 原生广告回调
 */
public interface OnAdLisenter {

    void onAdClose();

    void onAdClick(View view);

    void onAdShow(View view);
}

// Stand-in for the vivo ad SDK's full-screen ad view, shared by the interstitial and rewarded video
// ads: a plain AlertDialog with the ad title, the text "推荐内容 <id>" and a "查看" button that
// reports a click. Show reports onAdShow, then onVideoStart for a video; closing the dialog reports
// onVideoCompletion for a video, then onAdClose.
package com.vivo.mobilead.unified.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.vivo.mobilead.unified.base.callback.MediaListener;

public class AdDialog {
    private final String mTag;
    private final UnifiedAdListener mListener;
    private MediaListener mMediaListener;
    private AlertDialog mDialog;

    public AdDialog(String tag, UnifiedAdListener listener) {
        mTag = tag;
        mListener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        mMediaListener = mediaListener;
    }

    /** Shows the ad, unless it is not loaded, there is no activity or the dialog is already up. */
    public void show(Activity activity, boolean loaded, String positionId, final boolean video) {
        if (!loaded || activity == null || (mDialog != null && mDialog.isShowing())) {
            Log.w(mTag, "show ignored: ad not loaded or already showing");
            return;
        }
        mDialog = new AlertDialog.Builder(activity)
                .setTitle("广告 " + positionId)
                .setMessage("推荐内容 " + positionId)
                .setPositiveButton("查看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onAdClick();
                        }
                    }
                })
                .create();
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mDialog = null;
                if (video && mMediaListener != null) {
                    mMediaListener.onVideoCompletion();
                }
                if (mListener != null) {
                    mListener.onAdClose();
                }
            }
        });
        mDialog.show();
        if (mListener != null) {
            mListener.onAdShow();
        }
        if (video && mMediaListener != null) {
            mMediaListener.onVideoStart();
        }
    }
}

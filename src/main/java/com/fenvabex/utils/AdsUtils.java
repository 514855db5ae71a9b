/*
 * Helpers for the ad layer, a single RelativeLayout laid over the current game activity's content,
 * and for pinning a view in it to the top or bottom centre.
 */
package com.fenvabex.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenvabex.modules.ModuleProvider;

public class AdsUtils {
    private static RelativeLayout sSDKViewFrame;

    /**
     * One full-size layer for the ad views over the game activity's content, made on first use
     * (and anew for a new game activity).
     */
    public static RelativeLayout getSDKViewFrame() {
        Activity activity = ModuleProvider.get().getActivity();
        // Activities are compared by reference, so a different activity instance gets a fresh
        // layer while the old layer stays in its activity. ModuleProvider must return a non-null
        // activity.
        if (sSDKViewFrame == null || sSDKViewFrame.getContext() != activity) {
            sSDKViewFrame = new RelativeLayout(activity);
            activity.addContentView(sSDKViewFrame, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return sSDKViewFrame;
    }

    /**
     * Centres the view horizontally at the bottom of the ad layer, or at the top when the third
     * field of the alignment "a,b,c" is -1.
     */
    public static void changeBannerTopOrBottomAlign(String alignment, View view) {
        String[] fields = alignment.split(",");
        boolean isAtTop = fields.length >= 3 && "-1".equals(fields[2].trim());
        // The view's params must already be RelativeLayout params, or the cast throws.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(isAtTop ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The opposite rule is removed because rules persist on the params: "0,0,0" after "0,0,-1"
        // would otherwise keep both top and bottom rules. An alignment with fewer than three
        // fields, such as "0,0", goes to the bottom.
        params.removeRule(isAtTop ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP);
        view.setLayoutParams(params);
    }
}

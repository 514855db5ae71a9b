// Stand-in for the vivo ad SDK's native ad container: a plain FrameLayout; once a NativeResponse
// is registered on it, its clicks are reported as ad clicks too, besides its own click listener.
package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class VivoNativeAdContainer extends FrameLayout {
    private View.OnClickListener mAdClickListener;

    public VivoNativeAdContainer(Context context) {
        super(context);
    }

    public VivoNativeAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdClickListener(View.OnClickListener listener) {
        mAdClickListener = listener;
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (mAdClickListener != null) {
            mAdClickListener.onClick(this);
            return true;
        }
        return handled;
    }
}

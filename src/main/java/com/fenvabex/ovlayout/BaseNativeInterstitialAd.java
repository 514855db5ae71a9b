/*
 * Shows a native interstitial ad as a dialog fragment, with subclasses supplying the layout
 * through getLayoutRes and filling it through bindView. Callers set data with data(), may wrap the
 * content with addContainer(), set a listener, then call show(). onCreateView builds the view
 * tree, onViewCreated and onStart set up the window, and onResume hides the system bars. The
 * window starts unfocusable, and show() clears that flag 200 ms later. The listener hears onAdShow
 * when the view is built, onAdClick on taps once data is set, and onAdClose on dismissal.
 */
package com.fenvabex.ovlayout;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.fenvabex.utils.LogUtils;

/**
 * @description： 插屏广告基类
 */
public abstract class BaseNativeInterstitialAd extends DialogFragment {
    private static final String TAG = "base_navtive_interstitial_ad";
    protected NativeInterstitialData mData;
    protected OnAdLisenter onAdLisenter;
    private static final float DEFAULT_DIM = 0.2f;
    /**
     * Optional wrapper set by addContainer; when null the content goes straight into the
     * FrameLayout built in onCreateView.
     */
    private ViewGroup mContainer = null;
    /**
     * Chooses which view onAdShow receives: the wrapper when one was added, otherwise the whole
     * FrameLayout.
     */
    private boolean isAddContainer = false;
    /**
     * Inflated only once and kept, so a later onCreateView reuses the same view instead of
     * inflating again.
     */
    private View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.OVNativeInterstitialDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if (contentView == null) {
            contentView = inflater.inflate(getLayoutRes(), container, false);
        }
        // A reused view may still sit in the FrameLayout from an earlier call, and adding a view
        // that has a parent throws, so that parent is emptied first.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeAllViews();
        }

        // A new root is built on every call, holding either the content directly or the wrapper
        // that holds the content.
        FrameLayout layout = new FrameLayout(getActivity());
        if (mContainer == null) {
            Log.d("native_layout", "this is vivo.");
            layout.addView(contentView);
        } else {
            Log.d("native_layout", "this is oppo.");
            // The wrapper can also still be attached from an earlier call, so its old parent is
            // emptied before it is added again.
            if (mContainer.getParent() != null) {
                LogUtils.I("mContainer has parent");
                ((ViewGroup) mContainer.getParent()).removeAllViews();
            } else {
                LogUtils.I("mContainer hasn't parent");
            }

            mContainer.addView(contentView);
            layout.addView(mContainer);
        }
        // Binding and the click handler apply only if data() ran before the view was created;
        // otherwise the layout shows unbound and taps on it report nothing.
        if (mData != null) {
            bindView(layout, mData);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onAdLisenter != null) {
                        onAdLisenter.onAdClick(view);
                    }
                }
            });
        }
        if (onAdLisenter != null) {
            if (isAddContainer) {
                onAdLisenter.onAdShow(mContainer);
            } else {
                onAdLisenter.onAdShow(layout);
            }
        }

        return layout;
    }

    /**
     * Takes effect only if called before the view is created; returns this so it chains with
     * data() and show().
     */
    public BaseNativeInterstitialAd addContainer(ViewGroup root) {
        this.mContainer = root;
        isAddContainer = true;
        return this;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(getCancelOutside());
        Log.d("native_layout", "onViewCreated." + mData);
        // The window stays unfocusable until the delayed task in show() clears this flag.
        getDialog().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // The back key is consumed so it never closes the ad; all other keys pass through.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    public BaseNativeInterstitialAd data(NativeInterstitialData data) {
        this.mData = data;
        return this;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.dimAmount = getDimAmount();
        p.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // The default getHeight() returns MATCH_PARENT, which is not > 0, so the height becomes
        // WRAP_CONTENT. Only a positive pixel height from an override is applied.
        if (getHeight() > 0) {
            p.height = getHeight();
        } else {
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        p.gravity = Gravity.CENTER;
        window.setAttributes(p);

    }

    /**
     * Commits the fragment under getFragmentTag(). The Handler binds to the calling thread's
     * Looper, so this must run on a thread that has one, normally the main thread.
     */
    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, getFragmentTag());

        //申请焦点
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the dialog is gone within 200 ms, focus is left unchanged and only a warning
                // is logged.
                if (getDialog() != null) {
                    Log.d("native_layout", "show clearFlags.");
                    getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                } else {
                    Log.w("native_layout", "dialog is null");
                }
            }
        }, 200);
    }

    public String getFragmentTag() {
        return TAG;
    }

    /**
     * Subclasses may override this to return a different dim level for the background, from 0 for
     * none to 1 for fully dark.
     */
    public float getDimAmount() {
        return DEFAULT_DIM;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        dismissAllowingStateLoss();
        if (onAdLisenter != null) {
            onAdLisenter.onAdClose();
        }
    }

    public void setOnAdLisenter(OnAdLisenter adLisenter) {
        this.onAdLisenter = adLisenter;
    }

    public abstract int getLayoutRes();

    public abstract void bindView(View root, NativeInterstitialData data);

    // 是否点击外部区域关闭全屏广告 default：false
    public boolean getCancelOutside() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        // The window can be null if the dialog was never given one, so the immersive flags are
        // skipped then.
        if (window == null) {
            return;
        }
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists only from KITKAT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Applied on every resume, so the navigation bar is hidden again after the dialog
            // returns to the foreground.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    // 设置全屏广告高度 default：match_parent
    public int getHeight() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }
}

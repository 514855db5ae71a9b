/*
 * Fills the native interstitial dialog's layout from a NativeInterstitialData and runs a
 * close-button schedule on the main thread. bindView sets the texts and image, then hides the
 * close button, waits the data's delay, counts down its seconds in a text view and finally shows
 * the close button, which dismisses the dialog. One Handler carries that schedule. bindView and
 * onDestroyView both clear it, so a rebind through refreshData restarts the countdown and no tick
 * reaches views after they are destroyed.
 */
package com.fenvabex.ovlayout;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvabex.utils.ConvertUtils;
import com.fenvabex.utils.LogUtils;
import com.squareup.picasso.Picasso;

/**
 * @description： 原生插屏广告
 */
public class NativeInterstitialAd extends BaseNativeInterstitialAd {
    /**
     * Bound to the main looper, so countdown ticks run on the UI thread that owns the views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView mCloseBtn, mCountDownText;
    // Close button size in dp. 0 keeps the size from the layout.
    private int mCloseBtnSize = 0;
    /**
     * Seconds still to show; set by bindView and lowered once per tick.
     */
    private int mRemainCount = 0;

    /**
     * Shows the remaining countdown seconds one per second, then the close button.
     */
    private final Runnable mCountDownTask = new Runnable() {
        @Override
        public void run() {
            // Example with a count of 3: the text shows 3, 2 and 1 a second apart, and one second
            // after 1 it hides and the close button appears.
            if (mRemainCount > 0) {
                mCountDownText.setText(String.valueOf(mRemainCount));
                mCountDownText.setVisibility(View.VISIBLE);
                mRemainCount--;
                mHandler.postDelayed(this, 1000);
            } else {
                mCountDownText.setVisibility(View.GONE);
                mCloseBtn.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public int getLayoutRes() {
        return R.layout.fenvabex_layout_native_interstitial;
    }

    @Override
    public void bindView(View root, NativeInterstitialData data) {
        LogUtils.D("bind interstitial view.");
        // Drops a countdown left from an earlier bind, so a refresh never runs two tasks on the
        // same views.
        mHandler.removeCallbacksAndMessages(null);
        ImageView image = root.findViewById(R.id.iv_inter_image);
        TextView title = root.findViewById(R.id.tv_inter_title);
        TextView desc = root.findViewById(R.id.tv_inter_desc);
        TextView button = root.findViewById(R.id.tv_inter_button);
        mCloseBtn = root.findViewById(R.id.tv_inter_close);
        mCountDownText = root.findViewById(R.id.tv_inter_countdown);

        title.setText(data.getAdTitle());
        desc.setText(data.getAdDes());
        String btnText = data.getBtnText();
        // A null or empty label falls back to the fixed default text.
        button.setText(TextUtils.isEmpty(btnText) ? "查看广告" : btnText);

        // The icon is the fallback when the image is empty.
        String imgPath = TextUtils.isEmpty(data.getAdImage()) ? data.getAdIcon() : data.getAdImage();
        if (!TextUtils.isEmpty(imgPath)) {
            // fit() scales the image to the ImageView's measured size, so the load waits until
            // layout.
            Picasso.get().load(imgPath).fit().into(image);
        }

        // Width and height get the same pixel value, so the button is square; for example, 24 dp
        // at density 2 gives 48 px.
        if (mCloseBtnSize > 0) {
            ViewGroup.LayoutParams params = mCloseBtn.getLayoutParams();
            params.width = ConvertUtils.dip2px(mCloseBtnSize);
            params.height = params.width;
            mCloseBtn.setLayoutParams(params);
        }
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The close button is hidden for the delay, then the countdown runs, then it shows.
        mCloseBtn.setVisibility(View.GONE);
        mCountDownText.setVisibility(View.GONE);
        // A negative count is treated as 0, which skips the countdown text and shows the close
        // button on the first run.
        mRemainCount = Math.max(data.getCountDownCount(), 0);
        if (data.getDelayShowCount() > 0) {
            // The long factor keeps seconds times 1000 from overflowing int. With a delay of 2 and
            // a count of 3, the close button appears after 2 + 3 = 5 seconds.
            mHandler.postDelayed(mCountDownTask, data.getDelayShowCount() * 1000L);
        } else {
            // With no delay the first tick runs at once; if the count is also 0, the close button
            // is visible before bindView returns.
            mCountDownTask.run();
        }
    }

    /**
     * Size in dp, applied the next time the view is bound.
     */
    public void setCloseBtnSize(int dp) {
        this.mCloseBtnSize = dp;
    }

    /**
     * Rebinds the open dialog with the current data. Does nothing when there is no view.
     */
    public void refreshData() {
        // getView and mData come from the base class, and both must be present for a rebind.
        View root = getView();
        if (root == null || mData == null) {
            LogUtils.D("refresh skipped, view or data is null.");
            return;
        }
        bindView(root, mData);
    }

    @Override
    public void onDestroyView() {
        // Stops pending ticks before the views go away, so none touches a destroyed view.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}

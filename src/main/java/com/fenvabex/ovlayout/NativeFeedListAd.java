/*
 * Places a feed-style ad card in a container at a position and size given as one delimited string.
 * The constructor inflates the card into a holder, the caller's view or a new FrameLayout, finds
 * its child views, and records the container width once layout has run. show() fills the card from
 * the data, parses the position, works out margins and adds the card to the container. refreshData
 * refills the views without moving the card. dismiss removes the card and reports onAdClose.
 */
package com.fenvabex.ovlayout;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvabex.utils.ActivityUtils;
import com.fenvabex.utils.ToastUtils;
import com.squareup.picasso.Picasso;

/**
 * @description：信息流广告
 */
public class NativeFeedListAd {
    private int mLayoutRes = R.layout.fenvabex_layout_native_feed_list;
    /**
     * Container width in pixels; it stays 0 until the posted task runs, so show reads the width
     * directly if it is still 0.
     */
    private int frameWidth = 0;
    private NativeAdData mData = null;
    private Activity mActivity;
    private OnAdLisenter onAdLisenter;
    private ViewGroup mContainer, mFeedListView;
    private ImageView mAdImage;
    private TextView mTitle, mDescText, mDownloadText;

    public NativeFeedListAd(Activity activity, ViewGroup container, OnAdLisenter onAdLisenter) {
        this.mActivity = activity;
        this.mContainer = container;
        this.onAdLisenter = onAdLisenter;
        initView();
    }

    public NativeFeedListAd(Activity activity, ViewGroup container, ViewGroup feedListView, OnAdLisenter onAdLisenter) {
        this.mActivity = activity;
        this.mContainer = container;
        this.mFeedListView = feedListView;
        this.onAdLisenter = onAdLisenter;
        initView();
    }

    private void initView() {

        // Posting defers the read until the container has been laid out; reading the width earlier
        // gives 0.
        mContainer.post(new Runnable() {
            @Override
            public void run() {
                frameWidth = mContainer.getWidth();
            }
        });
        if (mFeedListView != null) {
            Log.d("native_layout", "this is oppo feedlist");
        } else {
            mFeedListView = new FrameLayout(mActivity);
        }
        View root = LayoutInflater.from(mActivity).inflate(mLayoutRes, null);
        mFeedListView.addView(root);

        // The ids are looked up through the holder, which now contains the inflated root.
        mAdImage = mFeedListView.findViewById(R.id.iv_ad_img);
        mTitle = mFeedListView.findViewById(R.id.tv_title);
        mDescText = mFeedListView.findViewById(R.id.tv_desc);
        mDownloadText = mFeedListView.findViewById(R.id.btn_down);
        // Taps anywhere on the card report the whole holder, not the view that was touched.
        mFeedListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAdLisenter != null)
                    onAdLisenter.onAdClick(mFeedListView);
            }
        });
    }

    public View getDownButton() {
        return mDownloadText;
    }

    public NativeFeedListAd data(NativeAdData data) {
        this.mData = data;
        return this;
    }

    /**
     * 显示广告栏视图
     */
    public void show(String position) {
        if (mData == null) {
            Log.w("native_layout", "data is null,call show must after set data.");
            return;
        }

        // Removing the card first lets show be called again without adding a view that already has
        // a parent.
        if (mFeedListView.getParent() != null) {
            mContainer.removeView(mFeedListView);
        }

        String image = mData.getAdImage();
        String icon = mData.getAdIcon();
        String title = mData.getAdTitle();
        String desc = mData.getAdDes();
        String btnText = mData.getBtnText();

        mTitle.setText(title);
        mDescText.setText(desc);
        mDownloadText.setText(TextUtils.isEmpty(btnText) ? "查看广告" : btnText);

        // The large image is used when present; otherwise a toast is shown and the icon is loaded
        // instead, and if both are empty the image view is left as it was.
        String imgPath = icon;

        if (TextUtils.isEmpty(image)) {
            ToastUtils.show("image path is empty");
        } else {
            imgPath = image;
        }
        if (!TextUtils.isEmpty(imgPath)) {
            Picasso.get().load(imgPath).fit().into(mAdImage);
        }

        DisplayMetrics displayMetrics = ActivityUtils.getScreenMetrics();

        // Expects four numbers joined by "|||": x ratio, y ratio, width and height. Fewer parts
        // throw ArrayIndexOutOfBoundsException, and non-numbers throw NumberFormatException.
        String[] positionSplit = position.split("\\|\\|\\|");
        float xRatio = Float.valueOf(positionSplit[0]);
        float yRatio = Float.valueOf(positionSplit[1]);

        // Adding 0.4 before truncating rounds fractions of 0.6 or more up: 199.6 gives 200, while
        // 199.5 gives 199.
        int width = (int) (Float.valueOf(positionSplit[2]) + 0.4);
        int height = (int) (Float.valueOf(positionSplit[3]) + 0.4);

        if (frameWidth == 0) {
            frameWidth = mContainer.getWidth();
        }

        // Example: "0.5|||0.3|||400|||200" with frameWidth 1920 and heightPixels 1080 gives
        // leftMargin = 960 - 200 = 760 and bottomMargin = 324 - 100 = 224.
        int leftMargin = (int) (frameWidth * xRatio - width / 2.0f);
        // The x ratio uses the container width but the y ratio uses the full screen height,
        // measured up from the bottom.
        int bottomMargin = (int) (displayMetrics.heightPixels * yRatio - height / 2.0f);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.ALIGN_LEFT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            params.addRule(RelativeLayout.ALIGN_PARENT_START);
        }
        // Combined with the bottom margin, this puts the card's vertical center at yRatio of the
        // screen height above the bottom edge.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.setMargins(leftMargin, 0, 0, bottomMargin);
        mFeedListView.setLayoutParams(params);
        mContainer.addView(mFeedListView);
        if (onAdLisenter != null) {
            onAdLisenter.onAdShow(mFeedListView);
        }
    }

    /**
     * mData must have been set by data() first.
     */
    public void refreshData() {
        Log.d("native_layout", "refresh feed list");

        String logo = mData.getAdLogo();
        String image = mData.getAdImage();
        String title = mData.getAdTitle();
        String desc = mData.getAdDes();
        String btnText = mData.getBtnText();

        if (!TextUtils.isEmpty(image)) {
            Picasso.get().load(image).fit().into(mAdImage);
        }
        mTitle.setText(title);
        mDescText.setText(desc);
        mDownloadText.setText(TextUtils.isEmpty(btnText) ? "查看广告" : btnText);

        // Same choice as in show: the logo is the fallback only when the large image is empty.
        String imgPath = logo;

        if (TextUtils.isEmpty(image)) {
            ToastUtils.show("image path is empty");
        } else {
            imgPath = image;
        }
        if (!TextUtils.isEmpty(imgPath)) {
            Picasso.get().load(imgPath).fit().into(mAdImage);
        }

        if (onAdLisenter != null) {
            onAdLisenter.onAdShow(mFeedListView);
        }
    }

    public void dismiss() {
        // Acts only while the card is a direct child of the container, so onAdClose fires at most
        // once per show.
        if (mContainer.indexOfChild(mFeedListView) != -1) {
            mContainer.removeView(mFeedListView);
            Log.d("native_layout", "close feed list");
            if (onAdLisenter != null) {
                onAdLisenter.onAdClose();
            }
        }
    }
}

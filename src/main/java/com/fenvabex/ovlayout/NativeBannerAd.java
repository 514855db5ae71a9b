/*
 * Builds a 55 dp banner from a layout, places it in a caller's container, and fills it from
 * NativeAdData. The constructor inflates the layout and wires the close button to the listener's
 * onAdClose. It puts the banner, alone or inside an optional wrapper, in a RelativeLayout added to
 * the container, then hides the container. data() must run before show(), which pins the banner to
 * the top or bottom and makes the container visible. refreshData and hide only toggle visibility.
 * The listener is called without null checks, so it must be non-null.
 */
package com.fenvabex.ovlayout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvabex.utils.ConvertUtils;
import com.squareup.picasso.Picasso;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * @description： banner 广告
 */
public class NativeBannerAd {

    private View bannerView;
    private ImageView mIcon;
    private TextView mTitle, mDesc, mBtnText, tvClose, mTag;
    private OnAdLisenter lisenter;
    /**
     * Layout inflated for the banner; its views must carry the ids looked up in initView.
     */
    private int mLayoutRes = R.layout.fenvabex_layout_native_banner;
    private Activity mActivity;
    private ViewGroup mContainer;
    private NativeAdData mData;
    /**
     * Optional wrapper placed between the banner and the root; only the four-argument constructor
     * sets it.
     */
    private ViewGroup mAdContainer;

    public NativeBannerAd(Activity activity, ViewGroup container, OnAdLisenter lisenter) {
        this.mActivity = activity;
        this.mContainer = container;
        this.lisenter = lisenter;
        initView(activity);
    }

    public NativeBannerAd(Activity activity, ViewGroup container, ViewGroup adContainer, OnAdLisenter lisenter) {
        this.mActivity = activity;
        this.mContainer = container;
        this.mAdContainer = adContainer;
        this.lisenter = lisenter;
        initView(activity);
    }

    private void initView(Activity activity) {
        // Runs from the constructors after the fields are assigned, so mAdContainer is already
        // known when the views are arranged.
        bannerView = LayoutInflater.from(activity).inflate(mLayoutRes, null, false);

        mIcon = bannerView.findViewById(R.id.im_native_icon);
        mTitle = bannerView.findViewById(R.id.tv_native_title);
        mDesc = bannerView.findViewById(R.id.tv_native_desc);
        mBtnText = bannerView.findViewById(R.id.tv_native_click);
        tvClose = bannerView.findViewById(R.id.tv_close);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lisenter.onAdClose();
            }
        });
        mTag = bannerView.findViewById(R.id.tv_tag);
        mTag.setText(R.string.ov_native_tag);

        bannerView.setVisibility(View.VISIBLE);

        int bannerHeight = ConvertUtils.dip2px(55);
        // This one params object is given to the banner and also to the wrapper when there is one,
        // so rules added later in show apply to both.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);
        bannerView.setLayoutParams(params);

        RelativeLayout root = new RelativeLayout(activity);
        if (mAdContainer != null) {
            mAdContainer.setLayoutParams(params);
            mAdContainer.addView(bannerView);
            root.addView(mAdContainer);
        } else {
            root.addView(bannerView);
        }
        mContainer.addView(root);
        // The container stays hidden until show or refreshData makes it visible.
        mContainer.setVisibility(View.GONE);
    }

    private NinePatchDrawable res2NinePatchDrawable(Context context, String fileName, String defType) {
        // Looks the resource up by name and type in the app's own package, so the drawable must be
        // bundled under that name.
        return res2NinePatchDrawable(context, context.getResources().getIdentifier(fileName, defType, context.getPackageName()));
    }

    private NinePatchDrawable res2NinePatchDrawable(Context context, int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        byte[] chunk = bitmap.getNinePatchChunk();
        // Only a bitmap decoded with a nine-patch chunk, as from a compiled .9.png, yields a
        // drawable; any other image returns null.
        if (NinePatch.isNinePatchChunk(chunk)) {
            Rect padding = new Rect();
            //读取出padding信息
            readPaddingFromChunk(chunk, padding);
            return new NinePatchDrawable(context.getResources(), bitmap, chunk, padding, null);
        } else {
            return null;
        }
    }

    /**
     * 从byte[] 获取padding
     */
    private void readPaddingFromChunk(byte[] chunk, Rect padding) {
        //padding 的 left，right，top，bottom 分别从第 12,16,20,24 字节读取
        ByteBuffer buffer = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());
        // Absolute getInt calls read four bytes each at a fixed offset and never move the buffer
        // position.
        padding.left = buffer.getInt(12);
        padding.right = buffer.getInt(16);
        padding.top = buffer.getInt(20);
        padding.bottom = buffer.getInt(24);
    }

    public NativeBannerAd data(NativeAdData data) {
        this.mData = data;

        // Sets the background again on every call; if the drawable is missing or is not a
        // nine-patch, the call throws before any text is set.
        NinePatchDrawable bgDrawable = res2NinePatchDrawable(mActivity, "bg_banner_background", "drawable");
        if (bgDrawable == null) {
            throw new IllegalArgumentException("native res not found , please check!");
        }
        bannerView.setBackground(bgDrawable);

        // Null or empty fields are skipped, so a view keeps whatever icon or text it showed
        // before.
        if (!TextUtils.isEmpty(mData.getAdIcon())) {
            Picasso.get().load(mData.getAdIcon()).into(mIcon);
        }
        if (!TextUtils.isEmpty(mData.getAdTitle())) {
            mTitle.setText(mData.getAdTitle());
        }
        if (!TextUtils.isEmpty(mData.getAdDes())) {
            mDesc.setText(mData.getAdDes());
        }
        if (!TextUtils.isEmpty(mData.getBtnText())) {
            mBtnText.setText(mData.getBtnText());
        }
        return this;
    }

    public NativeBannerAd hideCloseButton() {
        tvClose.setVisibility(View.GONE);
        return this;
    }

    /**
     * When isDP is false the width goes through dip2px, otherwise it is used as given. The button
     * becomes a square of that width, aligned right with 5 dp top and left margins.
     */
    public NativeBannerAd closeButtonSize(int width, boolean isDP) {
        int widthResult = width;
        if (!isDP) {
            widthResult = ConvertUtils.dip2px(widthResult);
        }
        int margin = ConvertUtils.dip2px(5);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthResult, widthResult);
        params.topMargin = margin;
        params.leftMargin = margin;
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tvClose.setLayoutParams(params);
        return this;
    }

    /**
     * 刷新数据并显示
     */
    public void refreshData() {
        // Unlike show, this does not check for data and does not change the banner's position.
        mContainer.setVisibility(View.VISIBLE);
        bannerView.requestLayout();
        lisenter.onAdShow(bannerView);
    }

    public void hide() {
        mContainer.setVisibility(View.GONE);
    }

    public boolean isShown() {
        // View.isShown is true only if the container and all its ancestors are visible and
        // attached to a window.
        return mContainer == null ? false : mContainer.isShown();
    }

    public int getHeight() {
        // Height of the whole container, which is 0 before it has been laid out.
        return mContainer.getHeight();
    }

    /**
     * 显示广告栏视图
     *
     * @param isAtTop isAtTop
     */
    public void show(boolean isAtTop) {
        // Without data the container stays hidden and the listener is not told anything.
        if (mData == null) {
            Log.w("native_layout", "data is null, call show must after set data.");
            return;
        }
        RelativeLayout.LayoutParams params;
        // Edits the params of the outermost view inside the root, which is the wrapper when one
        // exists.
        if (mAdContainer != null) {
            params = (RelativeLayout.LayoutParams) mAdContainer.getLayoutParams();
        } else {
            params = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
        }
        // Rules are added to the existing params object, so top and bottom each clear the other.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        if (isAtTop) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        bannerView.requestLayout();
        mContainer.setVisibility(View.VISIBLE);
        // Reports the banner view itself, even when it sits inside the wrapper.
        lisenter.onAdShow(bannerView);
        Log.d("native_layout", "show banner." + isAtTop);
    }

}

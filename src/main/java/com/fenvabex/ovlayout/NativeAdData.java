/*
 * Plain holder for one native ad's title, description, icon and image links and button label,
 * filled through setters and read by the splash and interstitial views. Text fields start null and
 * the data type starts at 0. Getters return whatever was last set, including null or empty text,
 * so the views check values with TextUtils before loading an image or choosing a default label.
 */
package com.fenvabex.ovlayout;

/**
 * @description： 原生广告数据
 */
public class NativeAdData {
    private String mAdTitle;
    private String mAdDes;
    private String mAdIcon;
    private String mAdImage;
    private String mAdLogo;
    private String mBtnText;
    private int mDataType;

    public String getAdTitle() {
        return mAdTitle;
    }

    public void setAdTitle(String adTitle) {
        this.mAdTitle = adTitle;
    }

    public String getAdDes() {
        return mAdDes;
    }

    public void setAdDes(String adDes) {
        this.mAdDes = adDes;
    }

    public String getAdIcon() {
        return mAdIcon;
    }

    public void setAdIcon(String adIcon) {
        this.mAdIcon = adIcon;
    }

    public String getAdImage() {
        return mAdImage;
    }

    public void setAdImage(String adImage) {
        this.mAdImage = adImage;
    }

    // No setter is called anywhere, so this stays null.
    public String getAdLogo() {
        return mAdLogo;
    }

    public String getBtnText() {
        return mBtnText;
    }

    public void setBtnText(String btnText) {
        this.mBtnText = btnText;
    }

    public void setDataType(int dataType) {
        this.mDataType = dataType;
    }
}

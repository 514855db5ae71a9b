// Stand-in for the vivo ad SDK's splash request parameters: position id, app title and text
// (shown in the splash dialog); fetch timeout and orientation are kept but not used.
package com.vivo.mobilead.splash;

public class SplashAdParams {
    private final String mPositionId;
    private final String mAppTitle;
    private final String mAppDesc;
    private final int mFetchTimeout;
    private final int mSplashOrientation;

    private SplashAdParams(Builder builder) {
        mPositionId = builder.mPositionId;
        mAppTitle = builder.mAppTitle;
        mAppDesc = builder.mAppDesc;
        mFetchTimeout = builder.mFetchTimeout;
        mSplashOrientation = builder.mSplashOrientation;
    }

    public String getPositionId() {
        return mPositionId;
    }

    public String getAppTitle() {
        return mAppTitle;
    }

    public String getAppDesc() {
        return mAppDesc;
    }

    public static class Builder {
        private final String mPositionId;
        private String mAppTitle;
        private String mAppDesc;
        private int mFetchTimeout;
        private int mSplashOrientation;

        public Builder(String positionId) {
            mPositionId = positionId;
        }

        public Builder setFetchTimeout(int timeoutMillis) {
            mFetchTimeout = timeoutMillis;
            return this;
        }

        public Builder setAppTitle(String appTitle) {
            mAppTitle = appTitle;
            return this;
        }

        public Builder setAppDesc(String appDesc) {
            mAppDesc = appDesc;
            return this;
        }

        public Builder setSplashOrientation(int orientation) {
            mSplashOrientation = orientation;
            return this;
        }

        public SplashAdParams build() {
            return new SplashAdParams(this);
        }
    }
}

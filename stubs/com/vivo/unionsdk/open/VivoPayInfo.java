// Stand-in for the vivo union SDK's payment request, built with VivoPayInfo.Builder.
package com.vivo.unionsdk.open;

public class VivoPayInfo {

    private final String mAppId;
    private final String mProductName;
    private final String mProductDesc;
    private final String mCpOrderNo;
    private final String mOrderAmount;
    private final String mNotifyUrl;
    private final String mExtUid;
    private final String mVivoSignature;

    private VivoPayInfo(Builder builder) {
        mAppId = builder.mAppId;
        mProductName = builder.mProductName;
        mProductDesc = builder.mProductDesc;
        mCpOrderNo = builder.mCpOrderNo;
        mOrderAmount = builder.mOrderAmount;
        mNotifyUrl = builder.mNotifyUrl;
        mExtUid = builder.mExtUid;
        mVivoSignature = builder.mVivoSignature;
    }

    public String getCpOrderNo() {
        return mCpOrderNo;
    }

    public String getOrderAmount() {
        return mOrderAmount;
    }

    public String getNotifyUrl() {
        return mNotifyUrl;
    }

    public static class Builder {

        private String mAppId;
        private String mProductName;
        private String mProductDesc;
        private String mCpOrderNo;
        private String mOrderAmount;
        private String mNotifyUrl;
        private String mExtUid;
        private String mVivoSignature;

        public Builder setAppId(String appId) {
            mAppId = appId;
            return this;
        }

        public Builder setProductName(String productName) {
            mProductName = productName;
            return this;
        }

        public Builder setProductDesc(String productDesc) {
            mProductDesc = productDesc;
            return this;
        }

        public Builder setCpOrderNo(String cpOrderNo) {
            mCpOrderNo = cpOrderNo;
            return this;
        }

        public Builder setOrderAmount(String orderAmount) {
            mOrderAmount = orderAmount;
            return this;
        }

        public Builder setNotifyUrl(String notifyUrl) {
            mNotifyUrl = notifyUrl;
            return this;
        }

        public Builder setExtUid(String extUid) {
            mExtUid = extUid;
            return this;
        }

        public Builder setVivoSignature(String vivoSignature) {
            mVivoSignature = vivoSignature;
            return this;
        }

        public VivoPayInfo build() {
            return new VivoPayInfo(this);
        }
    }
}

// Stand-in for the vivo ad SDK's native ad request parameters: only the position id.
package com.vivo.mobilead.nativead;

public class NativeAdParams {
    private final String mPositionId;

    private NativeAdParams(String positionId) {
        mPositionId = positionId;
    }

    public String getPositionId() {
        return mPositionId;
    }

    public static class Builder {
        private final String mPositionId;

        public Builder(String positionId) {
            mPositionId = positionId;
        }

        public NativeAdParams build() {
            return new NativeAdParams(mPositionId);
        }
    }
}

// Stand-in for the vivo union SDK's order result: the merchant (cp) order number and the
// payment's transaction number.
package com.vivo.unionsdk.open;

public class OrderResultInfo {

    private final String mCpOrderNumber;
    private final String mTransNo;

    public OrderResultInfo(String cpOrderNumber, String transNo) {
        mCpOrderNumber = cpOrderNumber;
        mTransNo = transNo;
    }

    public String getCpOrderNumber() {
        return mCpOrderNumber;
    }
}

/*
 * Payment outcome callback: success with product and amount, cancel, or error code.
 */
package com.fenvabex.vivo;

public interface PayCallback {
    void onPaySuccess(String productCode, String orderAmount);

    void onPayCancle();

    void onPayError(int errorCode, String errorMessage);
}

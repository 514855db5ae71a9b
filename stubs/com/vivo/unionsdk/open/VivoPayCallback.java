// Stand-in for the vivo union SDK's payment result callback.
// resultCode: 0 paid, -1 cancelled by the user.
package com.vivo.unionsdk.open;

public interface VivoPayCallback {

    void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo);
}

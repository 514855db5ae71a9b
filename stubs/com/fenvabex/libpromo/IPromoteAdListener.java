// Stand-in for the cross-promotion ad service's listener.
package com.fenvabex.libpromo;

public interface IPromoteAdListener {
    void onShown();

    void onClose();

    void onClick();
}

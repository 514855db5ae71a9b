// Stand-in for the vivo union SDK's init options; only the floating-assistant flag is kept.
package com.vivo.unionsdk.open;

public class VivoConfigInfo {

    private boolean mShowAssit;

    public void setShowAssit(boolean showAssit) {
        mShowAssit = showAssit;
    }
}

// Stand-in for the vivo ad SDK's interstitial ad listener; here it is a UnifiedAdListener, the
// listener the shared AdLoad (and AdDialog) report to.
package com.vivo.mobilead.unified.interstitial;

import com.vivo.mobilead.unified.base.UnifiedAdListener;

public interface UnifiedVivoInterstitialAdListener extends UnifiedAdListener {
}

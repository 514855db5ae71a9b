// Stand-in for the vivo ad SDK's rewarded video ad listener; here it is a UnifiedAdListener, the
// listener the shared AdLoad (and AdDialog) report to.
package com.vivo.mobilead.unified.reward;

import com.vivo.mobilead.unified.base.UnifiedAdListener;

public interface UnifiedVivoRewardVideoAdListener extends UnifiedAdListener {
}

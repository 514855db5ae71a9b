// Stand-in for the vivo ad SDK's floating icon ad listener; here it is a UnifiedAdListener, the
// listener the shared AdLoad (and AdDialog) report to.
package com.vivo.mobilead.unified.icon;

import com.vivo.mobilead.unified.base.UnifiedAdListener;

public interface UnifiedVivoFloaticonListener extends UnifiedAdListener {
}

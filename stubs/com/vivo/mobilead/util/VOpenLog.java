// Stand-in for the vivo ad SDK's log switch: only remembers whether logging is on.
package com.vivo.mobilead.util;

public class VOpenLog {
    private static boolean sEnableLog;

    public static void setEnableLog(boolean enable) {
        sEnableLog = enable;
    }
}

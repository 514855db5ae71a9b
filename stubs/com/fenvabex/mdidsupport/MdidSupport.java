// Stand-in for the device's OAID (anonymous device id) service. This device has none.
package com.fenvabex.mdidsupport;

public class MdidSupport {
    private MdidSupport() {
    }

    /** Returns the device OAID, or null when the device offers none (always, here). */
    public static String getOaid() {
        return null;
    }
}

/*
 * Counts an id as valid when it is neither null nor empty; a string of spaces passes.
 */
package com.fenvabex.ads.vivo;

import android.text.TextUtils;

public class Validator {

    public static boolean idIsValid(String id) {
        return !TextUtils.isEmpty(id);
    }
}

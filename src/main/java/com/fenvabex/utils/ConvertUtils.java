package com.fenvabex.utils;

import com.fenvabex.modules.ModuleProvider;

public class ConvertUtils {

    /**
     * Rounds half up: 10 dp at density 2.75 is 27.5, plus 0.5 gives 28 px.
     */
    public static int dip2px(float dp) {
        float density = ModuleProvider.get().getApplication().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}

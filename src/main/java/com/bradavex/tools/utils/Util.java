/*
 * Converts dp to pixels as dp times display density, rounded; 10 dp at density 1.5 gives 15.
 */
package com.bradavex.tools.utils;

import android.content.Context;

public class Util {

    /**
     * dp 转换为像素
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}

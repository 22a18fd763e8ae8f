/*
 * Uses the context's display metrics to convert dp to pixels and to give the screen's pixel width
 * and height.
 */
package com.galletor.dianshimi.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayManager {

    public static float convertDpToPixel(float dp, Context context) {
        // density is pixels per dp, so 16 dp at density 2.0 gives 32.0 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidthInPX(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeightInPX(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }
}

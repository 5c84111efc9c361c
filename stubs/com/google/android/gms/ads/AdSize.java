/* Stand-in for the ads SDK's AdSize, which no reachable registry serves: only what the game calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
    /** Full width; 32, 50 or 90 dp high by the display's height. */
    public static final AdSize SMART_BANNER = new AdSize();

    public int getHeightInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float heightDp = metrics.heightPixels / metrics.density;
        int dp = heightDp <= 400 ? 32 : heightDp <= 720 ? 50 : 90;
        return Math.round(dp * metrics.density);
    }
}

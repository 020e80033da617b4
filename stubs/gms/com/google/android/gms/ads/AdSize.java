// Stand-in for the Google Mobile Ads SDK (19.x names); not the real SDK.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private AdSize() {}

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}

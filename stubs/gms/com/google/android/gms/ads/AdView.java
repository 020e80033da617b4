// Stand-in for the Google Mobile Ads SDK (19.x names); not the real SDK.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner that just exists: shows and reports nothing. */
public final class AdView extends FrameLayout {
    public AdView(Context context) { super(context); }
    public void setAdUnitId(String adUnitId) {}
    public void setAdSize(AdSize adSize) {}
    public void loadAd(AdRequest request) {}
}

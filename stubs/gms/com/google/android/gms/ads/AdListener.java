// Stand-in for the Google Mobile Ads SDK (19.x names); not the real SDK.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {}
    public void onAdFailedToLoad(LoadAdError error) {}
    public void onAdLoaded() {}
}

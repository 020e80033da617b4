// Stand-in for the Google Mobile Ads SDK (19.x names); not the real SDK.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {}
    public void onAdShowedFullScreenContent() {}
    public void onAdFailedToShowFullScreenContent(AdError error) {}
}

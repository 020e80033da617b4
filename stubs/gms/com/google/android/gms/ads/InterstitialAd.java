// Stand-in for the Google Mobile Ads SDK (19.x names); not the real SDK.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) { this.context = context; }
    public String getAdUnitId() { return adUnitId; }
    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public AdListener getAdListener() { return adListener; }
    public void setAdListener(AdListener adListener) { this.adListener = adListener; }
    public boolean isLoaded() { return loaded; }

    public void loadAd(AdRequest request) {
        LoadAdError error = StandInNetwork.loadError(context);
        loaded = error == null;
        if (adListener == null) return;
        if (error == null) adListener.onAdLoaded(); else adListener.onAdFailedToLoad(error);
    }

    /**
     * Unlike the SDK, nothing is displayed: onAdClosed fires at once instead of after the user
     * dismisses the ad.
     */
    public void show() {
        if (!loaded) return;
        loaded = false;
        if (adListener != null) adListener.onAdClosed();
    }
}

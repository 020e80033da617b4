// Stand-in for the Google Mobile Ads SDK (19.x names); not the real SDK.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.StandInNetwork;

public final class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    private AppOpenAd() {}

    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
            AppOpenAdLoadCallback callback) {
        LoadAdError error = StandInNetwork.loadError(context);
        if (error == null) callback.onAppOpenAdLoaded(new AppOpenAd());
        else callback.onAppOpenAdFailedToLoad(error);
    }

    /**
     * Shows nothing and fires both callbacks at once; the SDK reports dismissal only when the user
     * closes the ad.
     */
    public void show(Activity activity, FullScreenContentCallback callback) {
        callback.onAdShowedFullScreenContent();
        callback.onAdDismissedFullScreenContent();
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAppOpenAdLoaded(AppOpenAd ad) {}
        public void onAppOpenAdFailedToLoad(LoadAdError error) {}
    }
}

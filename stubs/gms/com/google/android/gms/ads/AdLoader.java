// Stand-in for the Google Mobile Ads SDK (19.x names); not the real SDK.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public final class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) { this.builder = builder; }

    public void loadAd(AdRequest request) {
        // Fails only when the connectivity check finds no connected network, and calls back before
        // returning, unlike the SDK, which requests an ad over the network and calls back later.
        LoadAdError error = StandInNetwork.loadError(builder.context);
        if (error != null) {
            if (builder.adListener != null) builder.adListener.onAdFailedToLoad(error);
        } else if (builder.nativeListener != null) {
            builder.nativeListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd(builder.adUnitId));
        }
    }

    public static final class Builder {
        private final Context context;
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) { adListener = listener; return this; }

        public Builder withNativeAdOptions(NativeAdOptions options) { return this; }
        public AdLoader build() { return new AdLoader(this); }
    }
}

// Stand-in for the Google Mobile Ads SDK (19.x names); not the real SDK.
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {
    private NativeAdOptions() {}

    public static final class Builder {
        public Builder() {}
        public NativeAdOptions build() { return new NativeAdOptions(); }
    }
}

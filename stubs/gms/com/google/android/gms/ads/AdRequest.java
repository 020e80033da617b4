// Stand-in for the Google Mobile Ads SDK (19.x names); not the real SDK.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {}

    public static final class Builder {
        public Builder() {}
        public AdRequest build() { return new AdRequest(); }
    }
}

// Stand-in for the Google Mobile Ads SDK (19.x names); not the real SDK.
package com.google.android.gms.ads;

public class AdError {
    public AdError(int code, String message, String domain) {
    }
}

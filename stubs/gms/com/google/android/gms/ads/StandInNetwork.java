// Stand-in for the Google Mobile Ads SDK (19.x names); not the real SDK.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Not in the real SDK: the offline check shared by every load. */
public final class StandInNetwork {
    private StandInNetwork() {}

    /** Null when a network is connected, else a network error (code 2). */
    public static LoadAdError loadError(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) return null;
        return new LoadAdError(2, "Network error.", "com.google.android.gms.ads");
    }
}

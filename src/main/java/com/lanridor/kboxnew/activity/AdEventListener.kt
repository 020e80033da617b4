package com.lanridor.kboxnew.activity

import com.google.android.gms.ads.AdListener

/**
 * Only onAdLoaded is overridden, and it calls the base onAdClosed. Every other callback keeps the AdListener default.
 */
class AdEventListener:AdListener(){
    override fun onAdLoaded() {
        super.onAdClosed()

    }


}

/*
 * Shows a splash screen, starts the mobile ads SDK, requests an app-open ad, waits three seconds,
 * then shows the ad if one has arrived before moving on to MainActivity. The wait runs in a
 * main-thread coroutine held in splashJob. appOpenAd, set by the load callback, is the shared
 * state that showAdThenNavigate reads, so an ad that loads after the three seconds is never shown.
 * Navigation happens either immediately or from the ad's dismiss or failure callback.
 */
package com.lanridor.kboxnew

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Date

class SplashStartActivity : AppCompatActivity() {
    /**
     * Ignores the initialization result; the ad load is requested without waiting for it.
     */
    object NoOpCallback : OnInitializationCompleteListener {
        override fun onInitializationComplete(status: InitializationStatus) { /* 什么也不做 */
        }
    }

    private var appOpenAd: AppOpenAd? = null
    private var loadCallback: AppOpenAd.AppOpenAdLoadCallback? = null
    private var adShowing = false
    private var adLoadTime: Long = 0
    private var splashJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.lanridor.kboxnew.R.layout.activity_splah_start)

        // This scope is not tied to the activity's lifecycle, so the job is kept in splashJob to
        // be cancelled in onDestroy.
        splashJob = CoroutineScope(Dispatchers.Main).launch {
            // 初始化广告 SDK
            MobileAds.initialize(this@SplashStartActivity, NoOpCallback)

            // 加载开屏广告并延时展示
            withContext(Dispatchers.Main) {
                loadAppOpenAd()
                // A fixed 3000 ms pause that suspends without blocking the main thread, letting
                // the load callback run; the wait is the same whether or not an ad arrives.
                delay(3000)
            }
            showAdThenNavigate()
        }
    }

    override fun onDestroy() {
        // Leaving during the wait cancels it, so a closed splash shows no ad and opens nothing.
        splashJob?.cancel()
        super.onDestroy()
    }

    fun loadAppOpenAd() {
        // Skips a new request while an ad is already stored.
        if (isAdLoaded()) {
            return
        }

        loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAppOpenAdLoaded(ad: AppOpenAd) {
                appOpenAd = ad
                adLoadTime = Date().time
            }

            // A failed load leaves appOpenAd null, so showAdThenNavigate goes straight to
            // MainActivity.
            override fun onAppOpenAdFailedToLoad(loadAdError: LoadAdError) {
                // 广告加载失败，不进行后续操作
            }
        }

        val adRequest = buildAdRequest()
        AppOpenAd.load(
            this,
            "YOUR_APP_OPEN_AD_UNIT_ID",
            adRequest,
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            loadCallback
        )
    }

    fun showAdThenNavigate() {
        // If an ad is already showing or nothing has loaded, it navigates at once.
        if (adShowing || !isAdLoaded()) {
            goToMainActivity()
            return
        }

        val callback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Clears the ad so it is not shown again, then navigates only after the user
                // closes it.
                appOpenAd = null
                adShowing = false
                goToMainActivity()
            }

            override fun onAdFailedToShowFullScreenContent(adError: com.google.android.gms.ads.AdError) {
                goToMainActivity()
            }

            override fun onAdShowedFullScreenContent() {
                adShowing = true
            }
        }

        // isAdLoaded has just confirmed appOpenAd is set; navigation now waits for the callback
        // above.
        appOpenAd!!.show(this, callback)
    }

    fun goToMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes the splash from the back stack, so pressing back in MainActivity does
        // not return here.
        finish()
    }

    fun isAdLoaded(): Boolean = appOpenAd != null

    fun buildAdRequest(): com.google.android.gms.ads.AdRequest = com.google.android.gms.ads.AdRequest.Builder().build()
}

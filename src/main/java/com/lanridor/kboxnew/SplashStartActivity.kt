package com.lanridor.kboxnew

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import c.c.b.c.a.j_2
import c.c.b.c.a.l_2
import c.c.b.c.a.n_2
import c.c.b.c.a.u.a
import c.c.b.c.a.z.b_2
import c.c.b.c.a.z.c_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Date

class SplashStartActivity : AppCompatActivity() {
    object NoOpCallback : c_2 {
        override fun a(b: b_2) { /* 什么也不做 */
        }
    }

    private var appOpenAd: a? = null
    private var loadCallback: a.a_2? = null
    private var adShowing = false
    private var adLoadTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.lanridor.kboxnew.R.layout.activity_splah_start)

        // After requesting the ad it waits a fixed 3000 ms; a load that finishes later is never
        // shown.
        CoroutineScope(Dispatchers.Main).launch {
            // 初始化广告 SDK
            n_2.a(this@SplashStartActivity, NoOpCallback)

            // 加载开屏广告并延时展示
            withContext(Dispatchers.Main) {
                loadAppOpenAd()
                delay(3000)
            }
            showAdThenNavigate()
        }
    }

    fun loadAppOpenAd() {
        // Avoids a second request while an ad is already held.
        if (isAdLoaded()) {
            return
        }

        loadCallback = object : a.a_2() {
            override fun a(ad: a) {
                appOpenAd = ad
                adLoadTime = Date().time
            }

            // A failure leaves appOpenAd null, so showAdThenNavigate goes straight to the main
            // screen.
            override fun a(loadAdError: l_2) {
                // 广告加载失败，不进行后续操作
            }
        }

        val adRequest = buildAdRequest()
        a.a(
            this,
            "YOUR_APP_OPEN_AD_UNIT_ID",
            adRequest,
            1,
            loadCallback
        )
    }

    fun showAdThenNavigate() {
        // This check is what makes the !! below hold.
        if (adShowing || !isAdLoaded()) {
            goToMainActivity()
            return
        }

        val callback = object : j_2() {
            override fun a() {
                // Clears the ad and flag before moving on.
                appOpenAd = null
                adShowing = false
                goToMainActivity()
            }

            override fun a(adError: c.c.b.c.a.a) {
                goToMainActivity()
            }

            // Marks the ad as showing so a repeat call navigates instead of showing it again.
            override fun b() {
                adShowing = true
            }
        }

        appOpenAd!!.a(this, callback)
    }

    fun goToMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing keeps back from the main screen from returning here.
        finish()
    }

    fun isAdLoaded(): Boolean = appOpenAd != null

    fun buildAdRequest(): c.c.b.c.a.e_2 = c.c.b.c.a.e_2.a().a()
}

package com.lanridor.kboxnew

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import c.c.b.c.a.d_2
import c.c.b.c.a.e_2
import c.c.b.c.a.s
import c.c.b.c.a.w.b_2
import c.c.b.c.a.w.g_2
import c.e.a.u.g.c_2
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lanridor.kboxnew.exodownutils.DemoDownloadService
import com.lanridor.kboxnew.fragment.AccountFragment
import com.lanridor.kboxnew.fragment.HomePageFragment
import com.lanridor.kboxnew.fragment.IndexFragment
import com.qmuiteam.qmui.alpha.QMUIAlphaButton
import com.qmuiteam.qmui.widget.popup.QMUIFullScreenPopup

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)


        val viewpage2 = findViewById<ViewPager2>(R.id.viewpager)
        viewpage2.adapter = NavPageAdapter(this)

        val view = findViewById<BottomNavigationView>(R.id.nav)
        view.setOnNavigationItemSelectedListener {
            // it.order doubles as the page index, so each menu item's order must match its adapter
            // position (0 to 2).
            findViewById<ViewPager2>(R.id.viewpager).currentItem = it.order
            true
        }

        findViewById<ViewPager2>(R.id.viewpager).apply {
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Keeps the bottom bar in step when the user swipes; the menu must hold at
                    // least as many items as getItemCount, or getItem throws.
                    this@MainActivity.findViewById<BottomNavigationView>(R.id.nav).menu.getItem(position).isChecked = true
                    super.onPageSelected(position)
                }
            })
        }

        // 启动下载服务
        startDownloadService()

        loadNativeAd()
    }

    /**
     * Once an ad is stored here, back presses open the ad popup instead of leaving.
     */
    fun setNativeAd(ad: g_2) {
        this.nativeAd = ad
    }

    fun loadNativeAd() {
        val builder = d_2.a(baseContext, "YOUR_NATIVE_AD_UNIT_ID")

        builder.a(g_2.a { ad -> setNativeAd(ad) })
        val videoOptions = AdEventListener()
        builder.a(videoOptions)


        val adOptions = b_2.a().a()
        builder.a(adOptions)

        val adLoader = builder.a()
        adLoader.apply { a(e_2.a().a()) }
    }

    /**
     * Stays null until the load callback fires; while null, back behaves as usual.
     */
    private var nativeAd: g_2? = null //广告对象

    class AdEventListener : c.c.b.c.a.c_2() {
        override fun v() {
            super.s()
        }
    }

    class NavPageAdapter(activity: MainActivity) : FragmentStateAdapter(activity) {
        /**
         * Must agree with the cases in createFragment and with the nav menu size.
         */
        override fun getItemCount(): Int = 3

        override fun createFragment(position: Int): Fragment {
            // Any position outside 0 to 2 falls back to the home page.
            return when (position) {
                0 -> HomePageFragment()
                1 -> IndexFragment()
                2 -> AccountFragment()
                else -> HomePageFragment()
            }
        }
    }

    override fun onBackPressed() {
        // Copied to a local so the null check covers the whole block.
        val ad = nativeAd
        // With an ad held, back never exits directly; only the exit button's finish() leaves.
        if (ad != null) {
            val popup = LayoutInflater.from(this)
            val view = popup.inflate(R.layout.item_nav_ad, null)
            val popupState = c_2.a(this)
            popupState.a(view)
            popupState.a(false)
            popupState.b(false)
            popupState.b(findViewById<BottomNavigationView>(R.id.nav))

            val navad = view.findViewById<UnifiedNativeAdView>(R.id.navad)
            val admedie = navad.findViewById<MediaView>(R.id.ad_media)
            val adbg = navad.findViewById<ImageView>(R.id.iv_bg)
            navad.mediaView = admedie
            val videoController = ad.k()
            videoController.a(VideoLifecycleListener())
            val videoContent = ad.g()
            // Media content is tried first; otherwise the static image view replaces the media
            // view.
            if (videoContent != null) {
                admedie.setMediaContent(videoContent)
                admedie.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            } else if (videoController.a()) {
                admedie.setMediaContent(ad.g())
                admedie.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            } else {
                navad.imageView = adbg
                admedie.visibility = View.GONE
                adbg.visibility = View.VISIBLE
                val images = ad.f()
                // An empty image list leaves the background without a drawable.
                if (images.size > 0) {
                    val image = images[0]
                    adbg.setImageDrawable(image.a())
                }
            }
            navad.headlineView = navad.findViewById<TextView>(R.id.tv_title)
            navad.bodyView = navad.findViewById<TextView>(R.id.tv_des)
            navad.callToActionView = navad.findViewById<Button>(R.id.bt_openad)
            navad.iconView = navad.findViewById<ImageView>(R.id.iv_ad_icon)
            (navad.headlineView as TextView).text = ad.d()
            (navad.bodyView as TextView).text = ad.b()
            (navad.callToActionView as QMUIAlphaButton).text = ad.c()
            if (ad.e() != null) {
                c.a.a.b_2.a(this).d(ad.e()!!.a()).a(navad.iconView as ImageView)
            }

            // Closing the popup keeps the activity open.
            navad.findViewById<ImageView>(R.id.iv_close).setOnClickListener(PopupCloseListener(popupState))
            navad.findViewById<QMUIAlphaButton>(R.id.exitapp).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    finish()
                }
            }
            // Called last, after every asset view is assigned, so the ad view binds to all of
            // them.
            navad.setNativeAd(ad)
        } else {
            super.onBackPressed()
        }
    }

    class PopupCloseListener(val popup: QMUIFullScreenPopup) : View.OnClickListener {
        override fun onClick(v: View?) {
            popup.a()
        }
    }

    class VideoLifecycleListener : s.a() {

    }

    fun startDownloadService() {
        DownloadService.b(this, DemoDownloadService::class.java, false)
    }
}

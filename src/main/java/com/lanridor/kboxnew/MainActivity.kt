/*
 * Hosts three swipeable pages in a ViewPager2 kept in step with a bottom navigation bar, resumes
 * pending downloads and loads a native ad at start. A tap on a nav item sets the pager's page from
 * the item's order, and a swipe checks the menu item at the new position, so both stay in
 * agreement. The loaded ad is held in nativeAd. Once it is set, pressing back shows the ad in a
 * full-screen popup with close and exit buttons instead of leaving, and back falls through to the
 * default only while no ad has arrived.
 */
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
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.qmuiteam.qmui.widget.popup.QMUIPopups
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
            // The item's order value is used directly as the page index, so menu item orders must
            // match adapter positions 0 to 2; for example, order 1 opens IndexFragment.
            findViewById<ViewPager2>(R.id.viewpager).currentItem = it.order
            true
        }

        findViewById<ViewPager2>(R.id.viewpager).apply {
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Indexes the menu by page position, so the menu needs an item at each of the
                    // three positions for swipes to mark the right tab.
                    this@MainActivity.findViewById<BottomNavigationView>(R.id.nav).menu.getItem(position).isChecked = true
                    super.onPageSelected(position)
                }
            })
        }

        // 启动下载服务
        startDownloadService()

        // Loading is asynchronous: nativeAd stays null until the loaded listener fires, so a back
        // press before then exits normally.
        loadNativeAd()
    }

    /**
     * Called from the loader's loaded listener; storing the ad here is what switches onBackPressed
     * from exiting to showing the popup.
     */
    fun setNativeAd(ad: UnifiedNativeAd) {
        this.nativeAd = ad
    }

    fun loadNativeAd() {
        val builder = AdLoader.Builder(baseContext, "YOUR_NATIVE_AD_UNIT_ID")

        // Each loaded ad replaces the previous one in nativeAd.
        builder.forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener { ad -> setNativeAd(ad) })
        val adListener = AdEventListener()
        builder.withAdListener(adListener)


        val adOptions = NativeAdOptions.Builder().build()
        builder.withNativeAdOptions(adOptions)

        val adLoader = builder.build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * Null until the first ad loads and never cleared in this class, so once set, every back press
     * shows the popup.
     */
    private var nativeAd: UnifiedNativeAd? = null //广告对象

    class AdEventListener : com.google.android.gms.ads.AdListener() {
        override fun onAdLoaded() {
            super.onAdClosed()
        }
    }

    /**
     * Serves a fixed three pages; any out-of-range position falls back to HomePageFragment.
     */
    class NavPageAdapter(activity: MainActivity) : FragmentStateAdapter(activity) {
        override fun getItemCount(): Int = 3

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> HomePageFragment()
                1 -> IndexFragment()
                2 -> AccountFragment()
                else -> HomePageFragment()
            }
        }
    }

    override fun onBackPressed() {
        val ad = nativeAd
        if (ad != null) {
            val inflater = LayoutInflater.from(this)
            // Inflated with a null parent, so the layout_* attributes on the XML root are not
            // applied.
            val view = inflater.inflate(R.layout.item_nav_ad, null)
            val popupState = QMUIPopups.fullScreenPopup(this)
            popupState.addView(view)
            // The popup neither closes on an outside touch nor has its own close button, which
            // leaves iv_close and exitapp as the ways out wired here.
            popupState.dismissIfOutsideTouch(false)
            popupState.closeBtn(false)
            popupState.show(findViewById<BottomNavigationView>(R.id.nav))

            val navad = view.findViewById<UnifiedNativeAdView>(R.id.navad)
            val admedie = navad.findViewById<MediaView>(R.id.ad_media)
            val adbg = navad.findViewById<ImageView>(R.id.iv_bg)
            // The MediaView is registered on the ad view before the content source is chosen
            // below.
            navad.mediaView = admedie
            val videoController = ad.videoController
            videoController.setVideoLifecycleCallbacks(VideoLifecycleListener())
            val videoContent = ad.mediaContent
            if (videoContent != null) {
                admedie.setMediaContent(videoContent)
                admedie.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            } else if (videoController.hasVideoContent()) {
                admedie.setMediaContent(ad.mediaContent)
                admedie.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            } else {
                // Fallback when there is no media content: the ad's image view is swapped in, the
                // MediaView is hidden, and the first image is shown; an empty image list leaves
                // the background blank.
                navad.imageView = adbg
                admedie.visibility = View.GONE
                adbg.visibility = View.VISIBLE
                val images = ad.images
                if (images.size > 0) {
                    val image = images[0]
                    adbg.setImageDrawable(image.drawable)
                }
            }
            navad.headlineView = navad.findViewById<TextView>(R.id.tv_title)
            navad.bodyView = navad.findViewById<TextView>(R.id.tv_des)
            navad.callToActionView = navad.findViewById<Button>(R.id.bt_openad)
            navad.iconView = navad.findViewById<ImageView>(R.id.iv_ad_icon)
            (navad.headlineView as TextView).text = ad.headline
            (navad.bodyView as TextView).text = ad.body
            (navad.callToActionView as QMUIAlphaButton).text = ad.callToAction
            // The icon is optional, so it is loaded through Glide only when the ad supplies one.
            if (ad.icon != null) {
                com.bumptech.glide.Glide.with(this).load(ad.icon!!.drawable).into(navad.iconView as ImageView)
            }

            // Closing only dismisses the popup; the activity stays open, and the next back press
            // shows the ad again.
            navad.findViewById<ImageView>(R.id.iv_close).setOnClickListener(PopupCloseListener(popupState))
            navad.findViewById<QMUIAlphaButton>(R.id.exitapp).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    // The exit button finishes the activity, which is the popup's path to actually
                    // leaving.
                    finish()
                }
            }
            // Bound last, after every asset view has been registered and filled, so the ad
            // attaches to a fully populated view.
            navad.setNativeAd(ad)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Keeps the popup created in onBackPressed so this click can dismiss that same instance.
     */
    class PopupCloseListener(val popup: QMUIFullScreenPopup) : View.OnClickListener {
        override fun onClick(v: View?) {
            popup.dismiss()
        }
    }

    /**
     * Has no overrides, so every video lifecycle event gets the default handling.
     */
    class VideoLifecycleListener : VideoController.VideoLifecycleCallbacks() {

    }

    fun startDownloadService() {
        // Asks DemoDownloadService to resume queued downloads; false means the service is not
        // started in the foreground.
        DownloadService.sendResumeDownloads(this, DemoDownloadService::class.java, false)
    }
}

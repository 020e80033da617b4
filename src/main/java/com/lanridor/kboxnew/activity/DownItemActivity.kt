/*
 * Lists the stored downloads that are completed or still downloading, keeps the list current while
 * the screen is open, and shows a banner ad and a native ad. onCreate builds the list once, wires
 * the back, manage, select-all and delete controls to the adapter, and registers a tracker
 * listener that reruns loadDownloads on every change. It then starts both ad loads. A loaded
 * native ad is only stored at first, and it is shown in a full-screen popup later, when a result
 * with code 216 comes back to this activity.
 */
package com.lanridor.kboxnew.activity

import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.exoplayer2.offline.DefaultDownloadIndex
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.database.DatabaseProvider
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.lanridor.kboxnew.R
import com.lanridor.kboxnew.alladapter.LocalVidAdapter
import com.lanridor.kboxnew.download.DownloadTracker
import com.app.common.exo.DemoUtil
import com.qmuiteam.qmui.alpha.QMUIAlphaButton
import kotlinx.android.synthetic.main.activity_down_item.*
import java.util.ArrayList

class DownItemActivity : AppCompatActivity() {
    /**
     * Emptied and refilled on every loadDownloads, so it only holds entries whose state was 2 or 3 on
     * the last pass.
     */
    private var downloads= ArrayList<Download>()
    private var adapter:LocalVidAdapter?=null
    private var nativeAd: UnifiedNativeAd? = null
    private var databaseProvider: DatabaseProvider? = null
    /** Added in onCreate and removed in onDestroy, so a closed screen no longer reloads. */
    private lateinit var trackerListener: DownloadTracker.Listener
    /**
     * Creates the StandaloneDatabaseProvider on the first call and returns that same instance
     * afterwards, so each loadDownloads reads through one provider, and the result is never null.
     */
    fun getDatabaseProvider(): DatabaseProvider? {
        return if (databaseProvider == null) {
            databaseProvider = StandaloneDatabaseProvider(this)
            databaseProvider
        } else {
            databaseProvider
        }
    }

    fun getAdapter(): LocalVidAdapter? {
        return adapter
    }


    fun loadDownloads() {
        if (downloads.size>0){
            downloads.clear()
        }
        // An empty state array applies no state filter, so the cursor walks every stored download,
        // and use closes the cursor even if reading throws.
        DefaultDownloadIndex(getDatabaseProvider()!!).getDownloads(*IntArray(0)).use { loadedDownloads ->
            while (loadedDownloads.moveToNext()) {
                val download: Download = loadedDownloads.download
                // Example: stored entries in the completed, failed and downloading states leave
                // two items in the list, and the failed entry is dropped without notice.
                if (download.state==Download.STATE_COMPLETED||download.state==Download.STATE_DOWNLOADING){
                    downloads.add(download)
                }else if (download.state==Download.STATE_REMOVING){
                    adapter?.notifyDataSetChanged()
                }
            }
        }
        // A fresh adapter is made on each reload that finds entries, so select mode and checks
        // held by the old one are dropped. When nothing matches, the earlier adapter stays
        // attached and is told that the shared list is now empty.
        if(downloads.size>0){
            rcylist.layoutManager = LinearLayoutManager(this)
            adapter = LocalVidAdapter(this,downloads)
            rcylist.adapter = adapter

        }else{
            adapter?.notifyDataSetChanged()
        }
    }
    fun loadNativeAd(){
        // The loaded ad only reaches setNativeAd, and nothing is drawn until onActivityResult
        // runs.
        val builder= AdLoader.Builder(baseContext, "ca-app-pub-0000000000000000/0000000000")
        builder.forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener { unifiedNativeAd -> setNativeAd(unifiedNativeAd) })
        builder.withAdListener(AdEventListener ())
        val adOptions = com.google.android.gms.ads.formats.NativeAdOptions.Builder().build()
        builder.withNativeAdOptions(adOptions)
        val adLoader = builder.build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    fun loadBannerAd(){
        // The view is added to fm_ad before getAdSize runs, and fm_ad may not be laid out yet at
        // that point.
        val mAdView = AdView(baseContext)
        fm_ad.addView(mAdView)
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/1111111111")
        mAdView.setAdSize(getAdSize())
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The field is copied into a local value so that the null check below holds for the whole
        // block.
        val unifiedNativeAd = nativeAd
        // Nothing happens unless the code is 216 and a native ad has already loaded, and each such
        // result builds a new popup.
        if (resultCode==216){
            if (unifiedNativeAd!=null){
                val content = LayoutInflater.from(this).inflate(R.layout.item_nav_ad, null)
                val popup = com.qmuiteam.qmui.widget.popup.QMUIPopups.fullScreenPopup(this)
                popup.addView(content)
                popup.dismissIfOutsideTouch(false)
                popup.closeBtn(false)
                // The popup is anchored on rl_title and cannot be closed by an outside touch or a
                // built-in close button, so iv_close is its only way out.
                popup.show(rl_title)
                val unifiedNativeAdView = content.findViewById<UnifiedNativeAdView>(R.id.navad)
                val mediaView: MediaView = unifiedNativeAdView.findViewById(R.id.ad_media)
                val iv_bg = unifiedNativeAdView.findViewById<ImageView>(R.id.iv_bg)
                unifiedNativeAdView.setMediaView(mediaView)

                val vc = unifiedNativeAd.videoController
                vc.setVideoLifecycleCallbacks(VideoLifecycleAdapter())

                // When media content is present it fills the media view. Otherwise the media view
                // is hidden and iv_bg shows the first image, and with an empty image list iv_bg
                // keeps its layout default.
                if (unifiedNativeAd.mediaContent!=null) {
                    mediaView.setMediaContent(unifiedNativeAd.mediaContent)
                    mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                }else if (vc.hasVideoContent()){
                    mediaView.setMediaContent(unifiedNativeAd.mediaContent)
                    mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                }else{
                    unifiedNativeAdView.setImageView(iv_bg)
                    mediaView.visibility = View.GONE
                    iv_bg.visibility = View.VISIBLE
                    val images: List<com.google.android.gms.ads.formats.NativeAd.Image> = unifiedNativeAd.images
                    if (images.size>0){
                        val image = images[0]
                        iv_bg.setImageDrawable(image.drawable)
                    }
                }

                // Set other ad assets.
                unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.tv_title))
                unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.tv_des))
                unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.bt_openad))
                unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.iv_ad_icon))
                (unifiedNativeAdView.headlineView as TextView).text = unifiedNativeAd.headline
                (unifiedNativeAdView.bodyView as TextView).text = unifiedNativeAd.body
                (unifiedNativeAdView.callToActionView as QMUIAlphaButton).text = unifiedNativeAd.callToAction
                // With no icon, iv_ad_icon keeps whatever the layout gives it.
                if (unifiedNativeAd.icon==null){

                }else{
                    val icon = unifiedNativeAd.icon
                    val uri = icon!!.uri
                    com.bumptech.glide.Glide.with(this).load(uri).into((unifiedNativeAdView.iconView as ImageView))
                }
                val iv_close = unifiedNativeAdView.findViewById<ImageView>(R.id.iv_close)
                iv_close.setOnClickListener(PopupCloseListener(popup))
                // The ad is bound after every asset view is registered and filled.
                unifiedNativeAdView.setNativeAd(unifiedNativeAd)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_down_item)

        iv_back.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                finish()
            }

        })
        loadDownloads()
        // Each tap flips select mode, and the label and the visibility of ll_tool follow the new
        // mode. Nothing happens when no adapter exists yet.
        tv_manager.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                if (null != adapter) {
                    if (adapter!!.isSelectMode()) {
                        adapter!!.setSelectMode(false)
                        adapter!!.notifyDataSetChanged()
                        tv_manager.setText(getString(R.string.guanli))
                        ll_tool.visibility = View.GONE
                    }else{
                        adapter!!.setSelectMode(true);
                        adapter!!.notifyDataSetChanged()
                        tv_manager.setText(getString(R.string.tv_quxiao))
                        ll_tool.visibility = View.VISIBLE
                    }
                }
            }

        })
        // The new all-checked state is the opposite of the adapter's current one, so repeated taps
        // alternate between checking and clearing everything.
        ll_allcheck.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                adapter!!.setAllChecked(!adapter!!.isAllChecked())
                adapter!!.notifyDataSetChanged()
            }

        })
        // This sets the adapter's pending flag and puts the label and toolbar back to their
        // non-select look, and the adapter decides what that flag removes.
        ll_alldel.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                adapter!!.setPendingDownload(true)
                adapter!!.notifyDataSetChanged()
                tv_manager.setText(getString(R.string.guanli))
                ll_tool.visibility = View.GONE
            }

        })
        // Each tracker change triggers a full reload, which replaces the adapter whenever any
        // entry matches.
        trackerListener=object :DownloadTracker.Listener(){
            override fun onDownloadsChanged() {
                //下载的任务状态
                loadDownloads()
            }

        }
        DemoUtil.getDownloadTracker(this).addListener(trackerListener)
        loadBannerAd()
        loadNativeAd()
    }

    override fun onDestroy() {
        // Removing the listener here stops the tracker from calling loadDownloads on a destroyed
        // screen.
        DemoUtil.getDownloadTracker(this).removeListener(trackerListener)
        super.onDestroy()
    }

    /**
     * This only stores the ad, so a later load replaces the earlier one before it is shown.
     */
    fun setNativeAd(unifiedNativeAd: UnifiedNativeAd?){
        nativeAd = unifiedNativeAd
    }
    fun getAdSize(): AdSize {
        // Determine the screen width (less decorations) to use for the ad width.
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        // fm_ad.width is in pixels and reads 0 before layout, which triggers the fallback below.
        var adWidthPixels = fm_ad.width.toFloat()

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }
        // The width is converted to dp and truncated, for example 1080 px at density 2.75 gives
        // 392.
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,adWidth)
    }
}

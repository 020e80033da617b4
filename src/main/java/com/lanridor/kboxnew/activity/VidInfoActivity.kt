/*
 * Shows the detail page for one video. On creation it reads the video id from the launching
 * intent, fetches that video's info over the network and, when the info arrives, binds the poster,
 * blurred background, title, description, status and an episode grid. After binding, it requests
 * the user's play history for the video and hands it to the episode adapter; a result with code
 * 213 from a started screen updates that adapter the same way. The action row adds a favorite (or
 * opens login when no user code is stored), opens a download popup, opens a web page or shares a
 * store link. An interstitial ad is loaded in onCreate and reloaded after each close; it is shown
 * on some returns and after a download is confirmed.
 */
package com.lanridor.kboxnew.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import jp.wasabeef.glide.transformations.BlurTransformation
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import core.data.app.net.ApiClient
import core.data.app.net.ApiService
import core.data.app.util.DownloadDialog
import core.data.app.util.DownloadHelper
import com.app.common.prefs.KeyStringutils
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import com.lanridor.kboxnew.R
import com.lanridor.kboxnew.alladapter.DownVidAdapter
import com.lanridor.kboxnew.alladapter.PidAdapter
import com.lanridor.kboxnew.model.Netcode
import com.lanridor.kboxnew.model.OneHistoryBean
import com.lanridor.kboxnew.model.VinfoBean
import com.lanridor.kboxnew.utilis.ItemDecoration
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton

import kotlinx.android.synthetic.main.activity_vid_info.*

import kotlin.random.Random

class VidInfoActivity : AppCompatActivity() {

    /**
     * onCreate replaces this with the "videoid" extra, or 0 when the extra is absent, before the
     * info request is made, so the initial 1 never reaches loadVideoInfo.
     */
    private var videoId=1
    /**
     * Stays null until bindVideoInfo finds at least one play group. Until then, onActivityResult
     * skips the history update and loadHistory's safe calls drop the reply.
     */
    private var pidAdapter:PidAdapter?=null
    /**
     * Built each time the download popup opens with download data; the popup's button reads its
     * selection.
     */
    private var downAdapter:DownVidAdapter?=null
    private lateinit var interstitialAd: InterstitialAd



    /**
     * Only result code 213 is acted on. The history bean must arrive under "newpos" and be an
     * OneHistoryBean, because the cast has no fallback.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode==213){
            if (data!=null&&data.hasExtra("newpos")&&pidAdapter!=null){
                val newBean=data.getSerializableExtra("newpos") as OneHistoryBean
                pidAdapter!!.setAnewBean(newBean)
                pidAdapter!!.notifyDataSetChanged()
            }
            if (interstitialAd.isLoaded){
                // show the loaded interstitial in about three of ten returns
                val num=Random.nextInt(10)
                if (num<=2){
                    interstitialAd.show()
                }
            }
        }
    }

    /**
     * setContentView must run before loadVideoInfo, because loadVideoInfo immediately uses the
     * layout's qempty view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        QMUIStatusBarHelper.translucent(this)
        setContentView(R.layout.activity_vid_info)
        videoId=intent.getIntExtra("videoid",0)
        loadVideoInfo(videoId)




        iv_exit.setOnClickListener {
            finish()
        }



        // The info reply is delivered on the main thread, so it can only run after onCreate
        // returns; by then interstitialAd is assigned for any click or result handler that reads
        // it.
        interstitialAd = InterstitialAd(this)
        interstitialAd.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        interstitialAd.loadAd(AdRequest.Builder().build())
        interstitialAd.adListener = object : AdListener() {
            override fun onAdClosed() {
                // Loading a new ad as soon as one closes keeps isLoaded true for the next chance
                // to show one.
                interstitialAd.loadAd(AdRequest.Builder().build());
            }
        }



    }

    /**
     * Sends no request when the stored user code is empty, which is the default when none is
     * saved. Only a reply with code 200 is used; other codes and errors are dropped silently.
     */
    private fun loadHistory(vid:Int) {
        val usercode=KeyStringutils.getString("usercode","",this)
        if (usercode!=""){
            val api= ApiClient.get().create(ApiService::class.java)
            val pa="YOUR_API_KEY"
            api.getPlayHistoryById("4",pa,usercode,vid.toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object :Observer<OneHistoryBean>{
                        override fun onComplete() {
                        }

                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(t: OneHistoryBean) {
                            if (t.code==200){
                                try{
                                    // If the info had no play groups, pidAdapter is null and the
                                    // history reply has no effect.
                                    pidAdapter?.setAnewBean(t)
                                    pidAdapter?.notifyDataSetChanged()
                                }catch (e:Exception){
                                }
                            }
                        }

                        override fun onError(e: Throwable) {
                        }
                    })
        }
    }

    /**
     * Shows qempty's loading state, runs the request on the io scheduler and handles the reply on
     * the main thread. On an error, qempty shows an error message with a retry button that repeats
     * the whole request for the same id.
     */
    private fun loadVideoInfo(vid:Int){
        qempty.show(true)
        val api= ApiClient.get().create(ApiService::class.java)
        val pa="YOUR_API_KEY"
        api.getVideoInfo("4",pa,vid.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :Observer<VinfoBean>{
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: VinfoBean) {
                        bindVideoInfo(t)
                    }

                    override fun onError(e: Throwable) {
                        try {
                            qempty.show(false,"",getString(R.string.loaderr),getString(R.string.retrying),View.OnClickListener {
                                loadVideoInfo(vid)
                            })
                        }catch (e:Exception){}
                    }
                })
    }

    /**
     * Everything runs inside one try, so an exception at any step skips all later steps. For
     * example, a failing description step would leave the action buttons without listeners and the
     * history unrequested.
     */
    private fun bindVideoInfo(t: VinfoBean) {
        try{
            qempty.hide()
            ll_main.visibility= View.VISIBLE
            // The same poster is loaded twice: blurred (radius 30, sampling 1) for the background
            // and unchanged for the foreground image.
            val options=RequestOptions.bitmapTransform(BlurTransformation(30,1))
            Glide.with(this).load(t.info.ifX.v_pic).apply(options).into(iv_bg)
            Glide.with(this).load(t.info.ifX.v_pic).into(iv_pic)
            tv_des.text=t.info.ifX.v_des
            tv_title.text=t.info.ifX.v_name

            // Tapping the expand label lifts the line limit to 999 and sets the plain full
            // description, which also removes the spans.
            val clickbleSpan=object :ClickableSpan(){
                override fun onClick(widget: View) {
                    tv_des.maxLines=999
                    tv_des.text=t.info.ifX.v_des
                }
                override fun updateDrawState(ds: TextPaint) {//修改文字颜色和是否有下划线
                    ds.color = ds.linkColor
                    ds.isUnderlineText = false
                }

            }


                val des=t.info.ifX.v_des
                // Descriptions up to 120 chars are shown whole. Longer ones are cut to their first
                // 115 chars and get the expand label, so the rest can always be shown.
                if (des.length>120){
                    // For example, a 300-character description becomes characters 0 to 114
                    // followed by the expand label.
                    var tex1=des.substring(0,115)
                    var tex2=""
                    if (des.length>120){
                        tex2=getString(R.string.expand)
                    }
                    val totext=tex1+tex2
                    val desSbuilder= SpannableStringBuilder(totext)
                    // Both spans cover only the label, from index 115 to 115 plus the label
                    // length, so only the label is clickable and white.
                    desSbuilder.setSpan(clickbleSpan, tex1.length, (tex1+tex2).length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    desSbuilder.setSpan(ForegroundColorSpan(Color.parseColor("#ffffff")), tex1.length, (tex1+tex2).length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    tv_des.text=desSbuilder
                    // Without LinkMovementMethod the TextView passes no taps to the ClickableSpan.
                    tv_des.movementMethod=LinkMovementMethod.getInstance()
                }else{
                    tv_des.text=t.info.ifX.v_des
                }





            // A v_state of 0 shows the wanjie string. Any other value is appended to the gxindao
            // string, so 12 shows that text followed by "12".
            if (t.info.ifX.v_state==0){
                tv_play_state.text=getString(R.string.wanjie)
            }else{
                tv_play_state.text=getString(R.string.gxindao)+t.info.ifX.v_state
            }


            // Only the first play group fills the three-column grid. The cast requires its link
            // list to be an ArrayList at runtime. The adapter also receives the video's id, name
            // and poster.
            if (t.info.pd.isNotEmpty()&&t.info.pd.size>0){
            playidlist.layoutManager=GridLayoutManager(this,3)
                pidAdapter=PidAdapter(this,t.info.pd[0].link as ArrayList<VinfoBean.InfoBean.PdBean.LinkBeanX>,t.info.ifX.v_id,t.info.ifX.v_name,t.info.ifX.v_pic)
                playidlist.adapter=pidAdapter
                playidlist.addItemDecoration(ItemDecoration(20,3,false))
            }

            // These listeners capture this bind's VinfoBean, so each action uses the info that was
            // shown.
            ll_fav.setOnClickListener {
                addFavorite(t)
            }
            lldownload.setOnClickListener {
                showDownloadPopup(t,it)
            }
            ll_pinlun.setOnClickListener {
                val intent=Intent(Intent.ACTION_VIEW)
                intent.data= Uri.parse("http://www.app-site.example/ask.html")
                try {
                    startActivity(intent)
                }catch (e:Exception){}

            }
            ll_share.setOnClickListener {
                try {
                    val share=Intent(Intent.ACTION_SEND)
                    share.type="text/plain"
                    share.putExtra(Intent.EXTRA_TEXT,"https://play.google.com/store/apps/details?id=com.lanridor.kboxnew")
                    startActivity(Intent.createChooser(share,getString(R.string.share)))
                }catch (e:Exception){}
            }
            // History is requested only after the episode adapter exists, so a successful reply
            // has something to update.
            loadHistory(t.info.ifX.v_id)
        }catch (e:Exception){}
    }

    /**
     * Attaches DownloadHelper to this activity, then shows the popup anchored to the tapped view.
     * If the info has no download groups, the tips text stays visible and no new adapter is built.
     */
    private fun showDownloadPopup(t: VinfoBean,view: View) {

        DownloadHelper.attach(this)
        val popupView= LayoutInflater.from(this).inflate(R.layout.item_down_buju,null)

        // popup anchored to the clicked view that holds the episode selection
        val popup=QMUIPopups.popup(this).preferredDirection(2)
                .view(popupView)
                .edgeProtection(QMUIDisplayHelper.dp2px(this, 20))
                .offsetX(QMUIDisplayHelper.dp2px(this, 20))
                .offsetYIfBottom(QMUIDisplayHelper.dp2px(this, 5))
                .shadow(true)
                .arrow(false)
                .animStyle(3)
                .show(view)

        val listView=popupView.findViewById<RecyclerView>(R.id.downloadlist)
        val downbt=popupView.findViewById<QMUIRoundButton>(R.id.bt_download)
        val tvtips=popupView.findViewById<TextView>(R.id.tvtips)
        if (t.info.vd.size>0){
            tvtips.visibility=View.GONE
            // Only the first download group's links are offered, in a three-column grid.
            downAdapter= DownVidAdapter(this,t.info.vd[0].link as ArrayList<VinfoBean.InfoBean.VdBean.LinkBean>)
            listView.layoutManager=GridLayoutManager(this,3)
            listView.adapter=downAdapter
            listView.addItemDecoration(ItemDecoration(30, 3, false))

        }


        // The download dialog opens only when at least one item is selected, and then a loaded
        // interstitial is shown at once. The popup closes on every tap, with or without a
        // selection.
        downbt.setOnClickListener {
            if (downAdapter!=null){
                if (downAdapter!!.getSelectedList().size>0){
                    DownloadDialog(this,downAdapter!!.getSelectedList(),t.info.ifX.v_name).show()
                    if (interstitialAd.isLoaded){
                        interstitialAd.show()
                    }
                }
            }
            popup.dismiss()
        }



    }



    /**
     * With no stored user code it opens the login screen and sends nothing. Otherwise it sends the
     * video's id, name and poster with the user code, and a toast reports the result.
     */
    private fun addFavorite(t: VinfoBean) {
        val usercode=KeyStringutils.getString("usercode","",this)
        if (usercode==""){
            startActivity(Intent(this,LoginActivity::class.java))
        }else{
            val api= ApiClient.get().create(ApiService::class.java)
            val pa="YOUR_API_KEY"
            api.addFavorite("4",pa,usercode,t.info.ifX.v_id.toString(),t.info.ifX.v_name,t.info.ifX.v_pic)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object :Observer<Netcode>{
                        override fun onComplete() {

                        }

                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(net: Netcode) {
                            // Codes 200 and 201 both count as success. Any other code shows the
                            // error toast, and so does a network error.
                            when(net.code){
                                200->Toast.makeText(this@VidInfoActivity,getString(R.string.addfavsuc),Toast.LENGTH_SHORT).show()
                                201->Toast.makeText(this@VidInfoActivity,getString(R.string.addfavsuc),Toast.LENGTH_SHORT).show()
                                else->{
                                    Toast.makeText(this@VidInfoActivity,getString(R.string.addfaverr),Toast.LENGTH_SHORT).show()
                                }
                            }

                        }

                        override fun onError(e: Throwable) {
                            Toast.makeText(this@VidInfoActivity,getString(R.string.addfaverr),Toast.LENGTH_SHORT).show()
                        }
                    })


        }

    }


}

/*
 * Checks the video detail screen that a tap on an Index row opens, against the stub server. The
 * screen is reached through the synthetic view properties in activity_vid_info. The tests cover
 * retrying after a failed load, the shortened description, the play state label, favourites by
 * login state, the comment and share intents, the download popup's episode choice and queued
 * requests, and an episode tap that plays, records history and marks the episode. rowIntent starts
 * the app and returns the intent a row tap started, and open waits until the main content is
 * visible.
 */
package com.lanridor.kboxnew

import android.app.Application
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import com.app.common.prefs.KeyStringutils
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.lanridor.kboxnew.activity.LoginActivity
import com.lanridor.kboxnew.activity.PlayActivity
import com.lanridor.kboxnew.activity.VidInfoActivity
import com.lanridor.kboxnew.alladapter.DownVidAdapter
import com.lanridor.kboxnew.alladapter.PidAdapter
import com.lanridor.kboxnew.exodownutils.DemoDownloadService
import com.lanridor.kboxnew.fragment.IndexFragment
import com.lanridor.kboxnew.utilis.ItemDecoration
import kotlinx.android.synthetic.main.activity_vid_info.*
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The video detail screen, reached from the Index page's list. */
@RunWith(RobolectricTestRunner::class)
class VidInfoTest {
    /**
     * A var because detailRetriesThenShowsVideoAndExits replaces the server halfway through the
     * test; stop shuts down whichever server is current.
     */
    private var server = AppRun.startServer()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun stop() = server.stop()

    private fun item(list: () -> RecyclerView?, pos: Int): View {
        var v: View? = null
        // The list is looked up again on every round, because the list or its row may not exist
        // yet.
        AppRun.waitFor { v = list()?.findViewHolderForAdapterPosition(pos)?.itemView; v != null }
        return v!!
    }

    /**
     * Finds the first view in this tree whose whole text is s.
     */
    private fun View.byText(s: String): View? = AppRun.find(this) { it is TextView && it.text.toString() == s }

    /** App start, Index page, tap on row [row]: the intent it starts. */
    private fun rowIntent(row: Int): Intent {
        val main = AppRun.start()
        main.findViewById<ViewPager2>(R.id.viewpager).currentItem = 1
        // Index's root view is the list itself, which the cast relies on. It stays null until the
        // fragment is attached.
        item({ main.supportFragmentManager.fragments.filterIsInstance<IndexFragment>().firstOrNull()?.view as RecyclerView? }, row).performClick()
        return AppRun.nextActivity()
    }

    /**
     * The detail content is shown only after the server's data arrives.
     */
    private fun open(intent: Intent) = AppRun.open(VidInfoActivity::class.java, intent).also { a -> AppRun.waitFor { a.ll_main.visibility == View.VISIBLE } }

    private fun assertMarked(a: VidInfoActivity, pos: Int) {
        val accent = a.getColor(R.color.colorAccent)
        // Waits until the 4 episode buttons show accent exactly at pos. For example, pos 1 expects
        // [false, true, false, false], and pos -1 expects no accent at all.
        AppRun.waitFor { (0..3).map { (item({ a.playidlist }, it).background as GradientDrawable).color!!.defaultColor == accent } == List(4) { it == pos } }
    }

    @Test
    fun detailRetriesThenShowsVideoAndExits() {
        val intent = rowIntent(0)
        server.stop()
        // The server is already stopped, so the detail load fails and the empty view offers a
        // retry.
        val a = AppRun.open(VidInfoActivity::class.java, intent)
        var retry: View? = null
        AppRun.waitFor { retry = a.qempty.byText(a.getString(R.string.retrying)); retry != null }
        // A new server is started before retry, so the next load succeeds.
        server = AppRun.startServer()
        retry!!.performClick()
        AppRun.waitFor { a.ll_main.visibility == View.VISIBLE && a.iv_pic.drawable != null && a.iv_bg.drawable != null }
        assertEquals("The Northern Light", a.tv_title.text.toString())
        assertEquals(a.getString(R.string.wanjie), a.tv_play_state.text.toString())
        val des = a.tv_des.text as Spanned
        // This description is 235 characters long, so only its first 115 are shown, plus the
        // expand label as a clickable span. Clicking the span shows all 235.
        assertEquals(115 + a.getString(R.string.expand).length, des.length)
        des.getSpans(115, des.length, ClickableSpan::class.java).single().onClick(a.tv_des)
        assertEquals(235, a.tv_des.text.length)
        assertTrue(a.playidlist.adapter is PidAdapter && a.playidlist.getItemDecorationAt(0) is ItemDecoration)
        // Episodes are laid out three to a row and labelled with two digits: "01" to "04" for 4
        // episodes.
        assertEquals(3, (a.playidlist.layoutManager as GridLayoutManager).spanCount)
        assertEquals(listOf("01", "04"), listOf(0, 3).map { (item({ a.playidlist }, it) as TextView).text.toString() })
        a.iv_exit.performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun descriptionCutOver120AndStateLabel() {
        // A 98-character description is shown whole. Video 2 is still running and shows "Updated
        // to episode 3"; the others show the finished label.
        for ((id, len) in listOf(2 to 115 + app.getString(R.string.expand).length, 3 to 98)) {
            val a = open(Intent().putExtra("videoid", id))
            assertEquals(len, a.tv_des.text.length)
            assertEquals(if (id == 2) "Updated to episode 3" else a.getString(R.string.wanjie), a.tv_play_state.text.toString())
        }
    }

    @Test
    fun favouriteNeedsLoginThenToastsByCode() {
        val a = open(rowIntent(1))
        // With no stored user code, a favourite tap opens the login screen instead.
        a.ll_fav.performClick()
        assertEquals(LoginActivity::class.java.name, AppRun.nextActivity().component!!.className)
        // The same favourite added twice still succeeds both times; user "u404" gets the error
        // toast.
        for ((user, msg) in listOf("u1001" to R.string.addfavsuc, "u1001" to R.string.addfavsuc, "u404" to R.string.addfaverr)) {
            KeyStringutils.putString("usercode", user, a)
            // Counts toasts before the tap so the wait ends only on the toast this tap causes.
            val n = ShadowToast.shownToastCount()
            a.ll_fav.performClick()
            AppRun.waitFor { ShadowToast.shownToastCount() > n }
            assertEquals(a.getString(msg), ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun commentOpensLinkShareOpensChooser() {
        val a = open(rowIntent(0))
        a.ll_pinlun.performClick()
        // The comment button opens the site's ask page; share wraps the store link in a chooser.
        assertEquals("http://www.app-site.example/ask.html", AppRun.nextActivity().dataString)
        a.ll_share.performClick()
        val c = AppRun.nextActivity()
        assertEquals(Intent.ACTION_CHOOSER, c.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.lanridor.kboxnew",
            c.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun downloadPopupQueuesSelectedEpisodes() {
        val a = open(rowIntent(0))
        // Each call taps the download button again and returns the latest popup's content.
        fun popup(): View { a.lldownload.performClick(); return shadowOf(app).latestPopupWindow.contentView }
        popup().findViewById<View>(R.id.bt_download).performClick()
        // Downloading with no episode chosen opens no confirmation dialog.
        assertNull(ShadowDialog.getLatestDialog())
        val p = popup()
        // Taps 0, 1, 2 and 0: episode 0 is toggled twice and ends unselected, which leaves 02 and
        // 03.
        for (i in listOf(0, 1, 2, 0)) item({ p.findViewById(R.id.downloadlist) }, i).performClick()
        // A recycled button shows its new link's selection.
        val links = p.findViewById<RecyclerView>(R.id.downloadlist).adapter as DownVidAdapter
        val holder = links.createViewHolder(p.findViewById(R.id.downloadlist), 0)
        for ((pos, color) in listOf(1 to a.getColor(R.color.colorPrimaryDark), 0 to -1)) {
            // The same holder is bound to selected link 1 and then to unselected link 0. The
            // colour must follow the link each time, with -1 for an unselected one.
            links.bindViewHolder(holder, pos)
            assertEquals(color, (holder.itemView.background as GradientDrawable).color!!.defaultColor)
        }
        p.findViewById<View>(R.id.bt_download).performClick()
        // Confirming the dialog sends the chosen episodes to the download service.
        ShadowDialog.getLatestDialog().window!!.decorView.byText(a.getString(R.string.itsok))!!.performClick()
        // Drains every started service intent and keeps those addressed to the download service.
        val started = generateSequence { shadowOf(app).nextStartedService }.filter { it.component!!.className == DemoDownloadService::class.java.name }.toList()
        assertTrue(started.any { it.action == DownloadService.ACTION_INIT })
        val requests = started.filter { it.action == DownloadService.ACTION_ADD_DOWNLOAD }.map { it.getParcelableExtra<DownloadRequest>(DownloadService.KEY_DOWNLOAD_REQUEST)!! }
        val url = server.baseUrl() + "media/1-"
        // Sorted because the order of the requests is not fixed; each id is the episode name and
        // each uri is its download file.
        assertEquals(listOf("The Northern Light 02 ${url}2-dl.mp4", "The Northern Light 03 ${url}3-dl.mp4"), requests.map { "${it.id} ${it.uri}" }.sorted())
    }

    @Test
    fun episodeTapPlaysRecordsHistoryAndMarksIt() {
        // With a stored user code, playing an episode also records it in the history.
        KeyStringutils.putString("usercode", "u1001", app)
        val intent = rowIntent(0)
        val a = open(intent)
        assertMarked(a, -1)
        item({ a.playidlist }, 1).performClick()
        // The episode opens PlayActivity for a result, which is then run from the same intent.
        val req = shadowOf(a).nextStartedActivityForResult
        val play = AppRun.open(PlayActivity::class.java, req.intent)
        assertEquals(server.baseUrl() + "media/1-2.mp4", play.findViewById<StyledPlayerView>(R.id.player_view).player!!.currentMediaItem!!.localConfiguration!!.uri.toString())
        // PlayActivity sets result 213. Handing it back to the detail screen marks episode 1.
        AppRun.waitFor { shadowOf(play).resultCode == 213 }
        shadowOf(a).receiveResult(req.intent, 213, shadowOf(play).resultIntent)
        assertMarked(a, 1)
        // A new screen for the same video also marks episode 1, so the mark comes from the
        // recorded history and not from the first screen's state.
        assertMarked(open(intent), 1)
    }
}

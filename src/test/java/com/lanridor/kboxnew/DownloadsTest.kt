/*
 * Follows episodes from the download service to the downloads screen and the local player. It
 * queues three episodes, one of which the server does not have. It then checks the notifications,
 * the rows with their progress bars, and playback from the cache. The failed episode is dropped
 * from the list, then rows are selected and deleted. The service runs under Robolectric, so every
 * intent the app sends it has to be handed to it by hand, with rising start ids 1 to 6. After the
 * screen's actions, the next such hand-off is what makes the change happen.
 */
package com.lanridor.kboxnew

import android.app.Notification
import android.app.NotificationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lanridor.kboxnew.activity.DownItemActivity
import com.lanridor.kboxnew.activity.LocalPlayActivity
import com.lanridor.kboxnew.exodownutils.DemoDownloadService
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration

/** Episodes downloaded by the service (one missing), the downloads screen, local playback. */
@RunWith(RobolectricTestRunner::class)
class DownloadsTest {
    private val server = AppRun.startServer()
    private val app = ApplicationProvider.getApplicationContext<MyApplication>()
    /**
     * Read by note to find the service's notifications by id.
     */
    private val nm = app.getSystemService(NotificationManager::class.java)
    private val ep1 = "The Northern Light 01"
    private val ep2 = "The Northern Light 02"
    private val ep9 = "The Northern Light 09"

    @After
    fun stop() = server.stop()

    /**
     * Gives "title: big text" for the active notification with this id, or null while it is not
     * shown.
     */
    private fun note(id: Int) = nm.activeNotifications.firstOrNull { it.id == id }?.notification?.extras
        ?.let { "${it.getCharSequence(Notification.EXTRA_TITLE)}: ${it.getCharSequence(Notification.EXTRA_BIG_TEXT)}" }

    /** Runs the main looper and moves the clock on (the player's thread waits on it). */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** Shown rows: name -> what [v] says of the row. */
    private fun <T> rows(list: RecyclerView, v: (View) -> T) =
        (0 until list.childCount).map { list.getChildAt(it) }.associate { it.findViewById<TextView>(R.id.tv_num).text.toString() to v(it) }

    @Test
    fun downloadsListedPlayedAndDeleted() {
        // As on a device online: the active network is validated (the downloads' requirement).
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // Without the VALIDATED capability on the active network, the downloads would not run.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NET_CAPABILITY_VALIDATED) })
        val main = AppRun.start()
        // The service intent that the app started at launch is run here as start id 1.
        val service = Robolectric.buildService(DemoDownloadService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1).get()
        for ((name, n) in listOf(ep9 to 9, ep1 to 1, ep2 to 2))
            // ep9 is queued first; the server has no file for it.
            DownloadService.sendAddDownload(app, DemoDownloadService::class.java, DownloadRequest.Builder(name, Uri.parse("${server.baseUrl()}media/1-$n-dl.mp4")).build(), false)
        // sendAddDownload only records the start intents. These three calls deliver them, as start
        // ids 2 to 4.
        for (i in 2..4) service.onStartCommand(shadowOf(app).nextStartedService, 0, i)
        // Ids 2 and 3 are the two completions and id 1 is the foreground notice. Which completion
        // gets which id is not fixed, so they are compared as a set.
        AppRun.waitFor { note(3) != null }
        assertEquals(setOf("Download completed: $ep1", "Download completed: $ep2"), setOf(note(2), note(3)))
        assertEquals(1, shadowOf(service).lastForegroundNotificationId)

        main.findViewById<BottomNavigationView>(R.id.nav).selectedItemId = R.id.nav_account
        AppRun.waitFor { main.findViewById<View>(R.id.qgrouplist) != null }
        AppRun.find(main.findViewById(R.id.qgrouplist)) { it is QMUICommonListItemView && it.text == main.getString(R.string.downvid) }!!.performClick()
        // The screen opens from the intent that the account page's Downloads item started.
        val down = AppRun.open(DownItemActivity::class.java, AppRun.nextActivity())
        val list = down.findViewById<RecyclerView>(R.id.rcylist)
        idle()
        // The missing episode (404), listed first, is retried for about 10 s in state 2: listed with progress until it fails.
        assertEquals(listOf(ep9 to true, ep1 to false, ep2 to false), rows(list) { it.findViewById<View>(R.id.qpbar).visibility == View.VISIBLE }.toList())
        // Played from ep2's place among the completed downloads, below the listed ep9.
        AppRun.find(list) { it.id == R.id.rl_total && it.findViewById<TextView>(R.id.tv_num).text == ep2 }!!.performClick()
        val playIntent = AppRun.nextActivity()
        val play = AppRun.open(LocalPlayActivity::class.java, playIntent)
        val player = play.findViewById<StyledPlayerView>(R.id.player_view).player!!
        // The player's queue holds only the completed episodes, and it starts at the row that was
        // tapped.
        assertEquals(setOf(ep1, ep2), (0 until player.mediaItemCount).map { player.getMediaItemAt(it).mediaId }.toSet())
        assertEquals(ep2, player.currentMediaItem!!.mediaId)
        assertEquals(Uri.parse("${server.baseUrl()}media/1-2-dl.mp4"), player.currentMediaItem!!.localConfiguration!!.uri)
        // The player reports errors through the main looper, so the wait also moves the clock each
        // round.
        AppRun.waitFor { idle(); player.playerError != null }
        // Read from the download cache (it has no upstream): the placeholder bytes are no known container.
        assertEquals(PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED, player.playerError!!.errorCode)
        play.finish()
        // LocalPlayActivity finishes with result 216. Handing that to the downloads screen makes
        // it add a native ad view to its window.
        assertEquals(216, shadowOf(play).resultCode)
        shadowOf(down).receiveResult(playIntent, 216, null)
        val ad = Shadow.extract<ShadowWindowManagerImpl>(down.windowManager).views.firstNotNullOf { AppRun.find(it) { v -> v.id == R.id.navad } }
        assertEquals("ca-app-pub-0000000000000000/0000000000", ad.findViewById<TextView>(R.id.tv_title).text)
        // The first wait may time out while the 404 is still being retried. That is ignored, so
        // the total wait can reach about 20 s.
        runCatching { AppRun.waitFor { note(4) != null } }
        AppRun.waitFor { note(4) != null }
        assertEquals("Download failed: $ep9", note(4))
        idle()
        // The failed ep9 row has left the list.
        assertEquals(setOf(ep1, ep2), rows(list) { 0 }.keys)

        val manager = down.findViewById<TextView>(R.id.tv_manager)
        val tool = down.findViewById<View>(R.id.ll_tool)
        val box = { v: View -> v.findViewById<CheckBox>(R.id.rb_fav) }
        // The manage label switches to its cancel text, and the tool bar appears.
        manager.performClick()
        idle()
        assertEquals(down.getString(R.string.tv_quxiao) to View.VISIBLE, manager.text to tool.visibility)
        assertEquals(mapOf(ep1 to true, ep2 to true), rows(list) { box(it).isShown && !box(it).isChecked })
        // The select-all row checks every box the first time and clears them all the second time.
        for (all in listOf(true, false)) {
            down.findViewById<View>(R.id.ll_allcheck).performClick()
            idle()
            assertEquals(mapOf(ep1 to all, ep2 to all), rows(list) { box(it).isChecked })
        }
        // Checks only ep1 before the delete.
        rows(list) { box(it) }[ep1]!!.performClick()
        down.findViewById<View>(R.id.ll_alldel).performClick()
        idle()
        // Deleting ends manage mode: the label goes back and the tool bar is hidden.
        assertEquals(down.getString(R.string.guanli) to View.GONE, manager.text to tool.visibility)
        // A second downloads screen is built and destroyed. Its adapter is kept to check that the
        // next removal does not replace it.
        val closed = Robolectric.buildActivity(DownItemActivity::class.java).setup()
        val closedAdapter = closed.get().getAdapter()
        closed.destroy()
        // The removal reaches the service only through this start, id 5.
        service.onStartCommand(shadowOf(app).nextStartedService, 0, 5)
        AppRun.waitFor { list.adapter!!.itemCount == 1 }
        idle()
        assertEquals(setOf(ep2), rows(list) { 0 }.keys)
        assertSame(closedAdapter, closed.get().getAdapter())
        // Deleting the last one empties the list.
        manager.performClick()
        idle()
        // Only one row is left, so child 0 is ep2.
        box(list.getChildAt(0)).performClick()
        down.findViewById<View>(R.id.ll_alldel).performClick()
        idle()
        // Start id 6 carries this second removal.
        service.onStartCommand(shadowOf(app).nextStartedService, 0, 6)
        AppRun.waitFor { idle(); list.childCount == 0 }

        down.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(down.isFinishing)
    }
}

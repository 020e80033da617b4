/*
 * Checks the main screen's home page (0) and index page (1) against the stub server's data, and
 * that tapping a row opens that video's detail screen with its id. A third test stops the server
 * first. Both pages then keep a list without an adapter, so no rows are shown. AppRun.page sets
 * the pager and waits until the page's list has an adapter.
 */
package com.lanridor.kboxnew

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.lanridor.kboxnew.activity.VidInfoActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The home and index pages show the server's data; a tap opens that video. */
@RunWith(RobolectricTestRunner::class)
class PagesTest {
    private val server = AppRun.startServer()

    @After
    fun stop() = server.stop()

    @Test
    fun homeBannerTapOpensItsVideo() {
        val list = AppRun.page(AppRun.start(), 0)
        // The home list has three entries, and the entry at position 1 opens video 2.
        assertEquals(3, list.adapter!!.itemCount)
        AppRun.click(list, 1)
        val intent = AppRun.nextActivity()
        assertEquals(VidInfoActivity::class.java.name, intent.component!!.className)
        assertEquals(2, intent.getIntExtra("videoid", 0))
    }

    @Test
    fun indexListsVideosWithStateLabels() {
        val list = AppRun.page(AppRun.start(), 1)
        // The index list has four rows, and the row at position 2 opens video 3.
        assertEquals(4, list.adapter!!.itemCount)
        AppRun.click(list, 2)
        assertEquals(3, AppRun.nextActivity().getIntExtra("videoid", 0))
        val row = { i: Int, id: Int -> list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(id).text.toString() }
        assertEquals("The Northern Light", row(0, R.id.tv_name))
        // Row 0 shows genres joined by " / ", and a finished series shows "Finished". A running
        // series shows its episode instead, as in "Ep. 3" on row 1.
        assertEquals("Drama / Mystery", row(0, R.id.tv_actor))
        assertEquals("Finished", row(0, R.id.tv_tag))
        assertEquals("Ep. 3", row(1, R.id.tv_tag))
    }

    @Test
    fun loadErrorLeavesPagesEmpty() {
        // Stopped before start, so every request the pages make fails.
        server.stop()
        val main = AppRun.start()
        val pager = main.findViewById<ViewPager2>(R.id.viewpager)
        for (page in 0..1) {
            pager.currentItem = page
            // There is no state to wait for, so each page gets a fixed time instead: 50 steps of
            // 20 ms on the clock plus 10 ms of real sleep.
            repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(10) }
            assertNull(main.supportFragmentManager.findFragmentByTag("f$page")!!.requireView().findViewById<RecyclerView>(R.id.rcylist).adapter)
        }
    }
}

/*
 * Prints the bar and pages of the main screen. It starts the app from its launcher against a stub
 * server, prints the bottom bar's titles, then opens pages 0 and 1 and waits for each list's
 * adapter. The home page prints its banners' video ids and the index page prints each video's name
 * and tag; any other adapter prints nothing.
 */
package com.lanridor.kboxnew

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lanridor.kboxnew.alladapter.BannerAdapter
import com.lanridor.kboxnew.alladapter.MoreListAdapter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The README's start command (not part of `mvn test`): the app from its launcher, printing the main screen. */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        // The server is stopped only at the end of the method, not in an @After.
        val server = AppRun.startServer()
        val main = AppRun.start()
        val nav = main.findViewById<BottomNavigationView>(R.id.nav)
        // Each menu item's title is joined with " | ".
        println("Bottom bar: " + (0 until nav.menu.size()).joinToString(" | ") { nav.menu.getItem(it).title })
        val pager = main.findViewById<ViewPager2>(R.id.viewpager)
        for (page in 0..1) {
            pager.currentItem = page
            AppRun.waitFor { main.supportFragmentManager.findFragmentByTag("f$page")?.view?.findViewById<RecyclerView>(R.id.rcylist)?.adapter != null }
            // The adapter's class decides what is printed: BannerAdapter on the home page and
            // MoreListAdapter on the index page.
            when (val adapter = main.supportFragmentManager.findFragmentByTag("f$page")!!.requireView().findViewById<RecyclerView>(R.id.rcylist).adapter) {
                is BannerAdapter -> println("Home: banners of videos " + adapter.banners.map { it.id })
                is MoreListAdapter -> adapter.videos.forEach { println("Index: ${it.name} (${it.tag})") }
            }
        }
        server.stop()
    }
}

/*
 * Starts the app through the launcher, then checks what the start sets up: the process lifecycle
 * is resumed, the app's open-ad manager holds the main activity, and the download service has been
 * started. It then checks that the bottom bar and the three-page pager follow each other both
 * ways, and prints the bar's titles.
 */
package com.lanridor.kboxnew

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lanridor.kboxnew.exodownutils.DemoDownloadService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app's start and its main screen; the README's start command runs it and prints the screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val server = AppRun.startServer()

    @After
    fun stop() = server.stop()

    @Test
    fun startsThroughSplashToMainScreen() {
        val main = AppRun.start()
        val app = ApplicationProvider.getApplicationContext<MyApplication>()
        // This needs the ProcessLifecycleOwner provider that AppRun.start sets up before the
        // splash screen.
        assertEquals(Lifecycle.State.RESUMED, ProcessLifecycleOwner.get().lifecycle.currentState)
        assertSame(main, app.appOpenManager.currentActivity)
        // The first service the app started is the download service.
        assertEquals(DemoDownloadService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        val pager = main.findViewById<ViewPager2>(R.id.viewpager)
        val nav = main.findViewById<BottomNavigationView>(R.id.nav)
        // Three pages: home, index and account.
        assertEquals(3, pager.adapter!!.itemCount)
        nav.selectedItemId = R.id.nav_account
        // Selecting the account item moves the pager to page 2.
        assertEquals(2, pager.currentItem)
        pager.currentItem = 1
        // Moving the pager to page 1 checks the bottom bar's item 1 only after the looper runs.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(nav.menu.getItem(1).isChecked)
        println("Main screen: " + (0 until nav.menu.size()).joinToString(" | ") { nav.menu.getItem(it).title })
    }
}

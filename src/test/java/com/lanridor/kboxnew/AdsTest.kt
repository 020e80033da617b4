/*
 * Checks the exit ad shown on back. With a network, the first back shows a popup carrying the ad's
 * title. Its close button hides the popup and keeps the main screen. A second back reopens it, and
 * its exit button finishes the screen. With no active network, back finishes the main screen at
 * once.
 */
package com.lanridor.kboxnew

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The start without an ad, and the exit ad popup on back. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private val server = AppRun.startServer()
    private val app = ApplicationProvider.getApplicationContext<MyApplication>()

    @After
    fun stop() = server.stop()

    @Test
    fun backWithNativeAdShowsExitPopup() {
        val main = AppRun.start()
        main.onBackPressed()
        // The popup is read from the application's shadow, which keeps the latest one shown.
        val popup = shadowOf(app).latestPopupWindow
        assertTrue(popup.isShowing)
        assertEquals("YOUR_NATIVE_AD_UNIT_ID", popup.contentView.findViewById<TextView>(R.id.tv_title).text.toString())
        // Closing the popup does not leave the screen.
        popup.contentView.findViewById<View>(R.id.iv_close).performClick()
        assertFalse(popup.isShowing)
        assertFalse(main.isFinishing)
        main.onBackPressed()
        // A second back shows the popup again; the latest one is read afresh.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.exitapp).performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun offlineStartHasNoAdsAndBackLeaves() {
        // A null active network makes the app start offline.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val main = AppRun.start()
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}

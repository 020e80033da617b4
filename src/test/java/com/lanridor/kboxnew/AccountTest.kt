/*
 * Drives the account page of the main screen against the stub server: logging in and out, failed
 * logins, the history and favourites lists, the notification switch and two links. Each test gets
 * its own server, which stop shuts down. item starts the app the first time it is called, so main
 * is only set after the first item or tap. tap clicks an item and returns the intent that the
 * click started. login then opens that intent as a LoginActivity and fills in the form.
 */
package com.lanridor.kboxnew

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.app.common.prefs.KeyStringutils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lanridor.kboxnew.activity.*
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import core.data.app.net.ApiClient
import core.data.app.net.ApiService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

/** The account page of the main screen, its login, lists and settings. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * Started per test instance, before any test runs; it points ApiClient at this server.
     */
    private val server = AppRun.startServer()
    private val ctx = ApplicationProvider.getApplicationContext<MyApplication>()
    private lateinit var main: MainActivity

    @After
    fun stop() = server.stop()

    /**
     * An unset key reads as "", which is what the logout and failure checks compare against.
     */
    private fun pref(key: String) = KeyStringutils.getString(key, "", ctx)

    /** The account page's item with this text (the app started first). */
    private fun item(text: String): QMUICommonListItemView {
        // Starts the app and opens the account page once per test; later calls only search the
        // existing page.
        if (!::main.isInitialized) {
            main = AppRun.start()
            // Switching the bottom bar creates the account page, but its list view only appears
            // once the looper has run.
            main.findViewById<BottomNavigationView>(R.id.nav).selectedItemId = R.id.nav_account
            AppRun.waitFor { main.findViewById<View>(R.id.qgrouplist) != null }
        }
        // Searches the whole group list tree for the first item with exactly this text; it throws
        // if there is none, because of the cast.
        return AppRun.find(main.findViewById(R.id.qgrouplist)) { it is QMUICommonListItemView && it.text == text } as QMUICommonListItemView
    }

    /**
     * performClick's result is dropped. The next started activity is read from the queue, and it
     * fails if the click started nothing.
     */
    private fun tap(text: String): Intent = item(text).performClick().let { AppRun.nextActivity() }

    /** Logs in through the LoginActivity that [intent] starts; returns its error label. */
    private fun login(intent: Intent, email: String, password: String): TextView {
        // A tapped item that does not lead to the login screen fails here, before any field is
        // filled.
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)
        val login = AppRun.open(LoginActivity::class.java, intent)
        login.findViewById<EditText>(R.id.et_email).setText(email)
        login.findViewById<EditText>(R.id.et_password).setText(password)
        login.findViewById<View>(R.id.bt_login).performClick()
        val err = login.findViewById<TextView>(R.id.tv_err)
        // Success finishes the login screen and leaves the label empty; a failure fills the label
        // instead. Either one ends the wait.
        AppRun.waitFor { login.isFinishing || err.text.isNotEmpty() }
        return err
    }

    /** The main screen comes back after the started screen closes. */
    private fun resumeMain() {
        // Pauses and resumes the real main activity through Robolectric's controller, as when the
        // login screen closes over it; after this the account item shows the email.
        ReflectionHelpers.getField<ActivityController<*>>(shadowOf(main), "controller").pause().resume()
    }

    @Test
    fun accountItemLogsInShowsEmailAndLogsOut() {
        assertEquals("", login(tap("Log in"), "anna@example.com", "anna-pass1").text.toString())
        // The server's answer for this account is stored as the email and user code "u1001".
        assertEquals("anna@example.com" to "u1001", pref("emailcode") to pref("usercode"))
        resumeMain()
        item("anna@example.com").performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The logout confirmation is the latest dialog; its OK button is found by its text.
        AppRun.find(dialog.window!!.decorView) { it is TextView && it.text == "OK" }!!.performClick()
        assertEquals("" to "", pref("emailcode") to pref("usercode"))
        assertFalse(dialog.isShowing)
        // After logout, the first item leads to the login screen again.
        assertEquals(LoginActivity::class.java.name, tap("Log in").component!!.className)
    }

    @Test
    fun emptyFieldOrWrongPasswordShowsErrorAndStoresNothing() {
        // Each login call taps the item again, so every attempt gets a new LoginActivity.
        assertEquals(ctx.getString(R.string.loginempty), login(tap("Log in"), "anna@example.com", "").text.toString())
        assertEquals(ctx.getString(R.string.loginerr), login(tap("Log in"), "anna@example.com", "ben-pass2").text.toString())
        // Neither failure stores an email or a user code.
        assertEquals("" to "", pref("emailcode") to pref("usercode"))
    }

    @Test
    fun historyAndFavouritesNeedLoginThenListTheUsersVideos() {
        // Logging in from a list item that needs a login stores user "u1002" before the lists are
        // opened.
        login(tap("Play history"), "ben@example.com", "ben-pass2")
        resumeMain()
        val api = ApiClient.get().create(ApiService::class.java)
        for (id in listOf("3", "1")) {
            // Adds video 3 and then video 1 to this user's history and favourites, straight
            // through the API and before either screen opens.
            api.addPlayHistory("4", "YOUR_API_KEY", "u1002", id, "", "", "01", "0").blockingFirst()
            api.addFavorite("4", "YOUR_API_KEY", "u1002", id, "", "").blockingFirst()
        }
        for ((text, cls) in listOf("Play history" to HistoryActivity::class.java, "Favourites" to FavActivity::class.java)) {
            val intent = tap(text)
            assertEquals(cls.name, intent.component!!.className)
            val list = AppRun.open(cls, intent).findViewById<RecyclerView>(R.id.rcylist)
            AppRun.waitFor { list.adapter != null }
            // Measures and lays out the list by hand so that its rows exist as children.
            list.measure(0, 0); list.layout(0, 0, 480, 2000)
            val names = (0 until list.childCount).map { (AppRun.find(list.getChildAt(it)) { v -> v.id == R.id.tv_name } as TextView).text.toString() }
            assertEquals(listOf("The Northern Light", "The Polite Thief"), names)
            list.getChildAt(1).findViewById<View>(R.id.rlmain).performClick()
            // The second row is video 3, so its tap opens the detail screen with that id.
            assertEquals(3, AppRun.nextActivity().getIntExtra("videoid", 0))
        }
    }

    @Test
    fun downloadsSwitchAndLinks() {
        // Stored as "guan", the switch starts unchecked. Each tap then flips it: "kai" checked,
        // then "guan" unchecked, written to the same key.
        KeyStringutils.putString("noticespp", "guan", ctx)
        assertEquals(DownItemActivity::class.java.name, tap("Downloads").component!!.className)
        val switch = item("Notifications").switch
        assertFalse(switch.isChecked)
        for (expected in listOf("kai", "guan")) {
            item("Notifications").performClick()
            assertEquals(expected == "kai", switch.isChecked)
            assertEquals(expected, pref("noticespp"))
        }
        for ((text, link) in listOf("Privacy policy" to "pri.html", "Contact us" to "lxwm.html")) {
            val intent = tap(text)
            // Each link item starts an ACTION_VIEW intent for its page on the site.
            assertEquals(Intent.ACTION_VIEW to "http://www.site.example/$link", intent.action to intent.dataString)
        }
    }
}

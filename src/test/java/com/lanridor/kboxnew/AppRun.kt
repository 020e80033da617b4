package com.lanridor.kboxnew

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.test.core.app.ApplicationProvider
import core.data.app.net.ApiClient
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration

/** Test helpers: the stub server, the main looper, and the app's start as a user runs it. */
object AppRun {
    fun startServer(): StubServer = StubServer.start(0).also { ApiClient.BASE_URL = it.baseUrl() }

    /** Runs the main looper until [done] holds (the server answers on background threads). */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    fun nextActivity(): Intent = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity

    fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(cls, intent.setClass(ApplicationProvider.getApplicationContext(), cls)).setup().get()

    /** As Android at process start: the manifest's providers (ProcessLifecycleOwner), the launcher, its 3 s wait, then the main screen. */
    fun start(): MainActivity {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        val splash = Robolectric.buildActivity(SplashStartActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        check(splash.isFinishing)
        return open(MainActivity::class.java, nextActivity())
    }
}

package com.lanridor.kboxnew

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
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

    /** Shows main screen page [page] and waits for its list to get the server's data. */
    fun page(main: MainActivity, page: Int): RecyclerView {
        main.findViewById<ViewPager2>(R.id.viewpager).currentItem = page
        waitFor { main.supportFragmentManager.findFragmentByTag("f$page")?.view?.findViewById<RecyclerView>(R.id.rcylist)?.adapter != null }
        return main.supportFragmentManager.findFragmentByTag("f$page")!!.requireView().findViewById(R.id.rcylist)
    }

    /** Lays out [list] and taps its row [position]. */
    fun click(list: RecyclerView, position: Int) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** The first view in [root]'s tree (itself included) that [pred] accepts. */
    fun find(root: View, pred: (View) -> Boolean): View? = if (pred(root)) root
        else (root as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), pred) } }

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

/*
 * Shows a list of videos fetched from the server for the stored user code, in a MoreListAdapter. A
 * subclass changes the source only by overriding videos(); the loading and display in onCreate
 * stay the same.
 */
package com.lanridor.kboxnew.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.common.prefs.KeyStringutils
import com.lanridor.kboxnew.R
import com.lanridor.kboxnew.alladapter.MoreListAdapter
import com.lanridor.kboxnew.model.VideoListBean
import core.data.app.net.ApiClient
import core.data.app.net.ApiService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The logged-in user's play history; a tap opens the video.
 */
open class HistoryActivity : AppCompatActivity() {

    /**
     * Override point: onCreate subscribes to whatever Observable this returns. The default asks
     * for the play history.
     */
    open fun videos(api: ApiService, usercode: String): Observable<VideoListBean> =
        api.getPlayHistoryList("4", "YOUR_API_KEY", usercode)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_list)
        val list = findViewById<RecyclerView>(R.id.rcylist)
        list.layoutManager = LinearLayoutManager(this)
        // The user code falls back to empty when nobody has logged in, and the request still goes
        // out. The call runs on an IO thread and the adapter is set on the main thread. An error
        // is swallowed, so the list stays empty.
        videos(ApiClient.get().create(ApiService::class.java), KeyStringutils.getString("usercode", "", this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ t -> list.adapter = MoreListAdapter(this, t.info) }, {})
    }
}

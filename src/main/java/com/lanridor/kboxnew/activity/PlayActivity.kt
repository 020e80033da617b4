/*
 * Builds a player for the "link" URL and starts it. Separately, when a user code is stored, it
 * posts this episode to the play history on an IO thread. A 200 reply puts the returned entry in
 * the activity result, so the starting screen can learn the latest play.
 */
package com.lanridor.kboxnew.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.app.common.prefs.KeyStringutils
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.lanridor.kboxnew.R
import core.data.app.net.ApiClient
import core.data.app.net.ApiService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Plays one episode online ("link") and records it in the logged-in user's history; the recorded
 * entry goes back to the detail screen as result 213 with "newpos".
 */
class PlayActivity : AppCompatActivity() {
    private var player: ExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play)
        player = ExoPlayer.Builder(this).build().apply {
            // The !! throws if the "link" extra is missing.
            setMediaItem(MediaItem.fromUri(intent.getStringExtra("link")!!))
            prepare()
            playWhenReady = true
        }
        findViewById<StyledPlayerView>(R.id.player_view).player = player
        val usercode = KeyStringutils.getString("usercode", "", this)
        // With no stored user nothing is recorded, but playback still runs.
        if (usercode != "") {
            // "vid" and "position" are sent as strings and default to 0 when absent. num is null,
            // so the server picks the episode by position; position 3 is the fourth link.
            ApiClient.get().create(ApiService::class.java).addPlayHistory("4", "YOUR_API_KEY", usercode,
                intent.getIntExtra("vid", 0).toString(), intent.getStringExtra("name"), intent.getStringExtra("pic"),
                null, intent.getIntExtra("position", 0).toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ t ->
                    if (t.code == 200) {
                        // Set only on success. A failure or another code leaves the default
                        // canceled result. OneHistoryBean is Serializable, which is what lets it
                        // ride in the extra.
                        setResult(213, Intent().putExtra("newpos", t))
                    }
                }, {})
        }
    }

    override fun onDestroy() {
        player?.release()
        super.onDestroy()
    }
}

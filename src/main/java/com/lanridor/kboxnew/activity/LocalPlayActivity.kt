/*
 * Reads a LocalPlaylistModel from the intent and builds a player whose media sources read through
 * the shared download cache. Each entry becomes a media item whose media id is its download id.
 * Playback starts at the given position, and the player is released in onDestroy.
 */
package com.lanridor.kboxnew.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.app.common.exo.DemoUtil
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.lanridor.kboxnew.R
import com.lanridor.kboxnew.model.LocalPlaylistModel

/**
 * Plays the completed downloads ("localvidid") from the download cache, starting at the tapped
 * one, and returns result 216.
 */
class LocalPlayActivity : AppCompatActivity() {
    private var player: ExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play)
        // The cast throws if the "localvidid" extra is absent.
        val playlist = intent.getSerializableExtra("localvidid") as LocalPlaylistModel
        // No upstream factory is set, so media is read only from the cache that the downloads
        // filled.
        val cacheFactory = CacheDataSource.Factory().setCache(DemoUtil.getDownloadCache(this))
        player = ExoPlayer.Builder(this).setMediaSourceFactory(DefaultMediaSourceFactory(cacheFactory)).build().apply {
            // Starts at playlist.position with offset 0 ms. For example, position 2 of five items
            // begins with the third download, and the rest follow in list order.
            setMediaItems(playlist.list.map { MediaItem.Builder().setUri(it.uri).setMediaId(it.id).build() }, playlist.position, 0)
            prepare()
            playWhenReady = true
        }
        findViewById<StyledPlayerView>(R.id.player_view).player = player
        // The result is set at once, so the caller receives 216 however this screen closes.
        setResult(216)
    }

    override fun onDestroy() {
        player?.release()
        super.onDestroy()
    }
}

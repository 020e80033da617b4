package com.lanridor.kboxnew.activity

import core.data.app.net.ApiService

/**
 * The logged-in user's favourites; a tap opens the video.
 */
class FavActivity : HistoryActivity() {
    override fun videos(api: ApiService, usercode: String) = api.getFavoriteList("4", "YOUR_API_KEY", usercode)
}

/*
 * Inflates a vertical list and, once the view exists, fetches home info and sets whatever
 * adapter() builds from it. Errors are ignored. adapter() is the override point, letting a
 * subclass show another part of the same reply.
 */
package com.lanridor.kboxnew.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanridor.kboxnew.R
import com.lanridor.kboxnew.alladapter.BannerAdapter
import com.lanridor.kboxnew.model.HomeInfoModel
import core.data.app.net.ApiClient
import core.data.app.net.ApiService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Home page: the server's banners; a tap opens that banner's video. A load error leaves the page empty.
 */
open class HomePageFragment : Fragment() {

    open fun adapter(t: HomeInfoModel): RecyclerView.Adapter<*> {
        val banners = t.info.banner
        // The pictures are copied in banner order, so picture i belongs to banners[i].
        return BannerAdapter(requireActivity(), ArrayList(banners.map { it.pic }), banners)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.layout_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<RecyclerView>(R.id.rcylist)
        list.layoutManager = LinearLayoutManager(context)
        // A new request goes out each time the view is created. The call runs on an IO thread and
        // the adapter is set on the main thread.
        ApiClient.get().create(ApiService::class.java).getHomeInfo("4", "YOUR_API_KEY")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ t -> list.adapter = adapter(t) }, {})
    }
}

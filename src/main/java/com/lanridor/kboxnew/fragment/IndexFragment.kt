package com.lanridor.kboxnew.fragment

import com.lanridor.kboxnew.alladapter.MoreListAdapter
import com.lanridor.kboxnew.model.HomeInfoModel

/**
 * Index page: the server's video list; a tap opens the video. A load error leaves the page empty.
 */
class IndexFragment : HomePageFragment() {
    override fun adapter(t: HomeInfoModel) =
        MoreListAdapter(requireActivity(), t.info.hjvideo as ArrayList<HomeInfoModel.InfoBean.HjVideoBean>)
}

package com.lanridor.kboxnew.model;

import java.util.ArrayList;

/** A user's video list (favourites or play history), items as on the home list. */
public class VideoListBean {
    private ArrayList<HomeInfoModel.InfoBean.HjVideoBean> info;

    public ArrayList<HomeInfoModel.InfoBean.HjVideoBean> getInfo() { return info; }
}

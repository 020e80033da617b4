package com.lanridor.kboxnew.model;

import java.util.ArrayList;

/** A user's video list (favourites or play history), items as on the home list. */
public class VideoListBean {
    private int code;
    private ArrayList<HomeInfoModel.InfoBean.HjVideoBean> info;

    public int getCode() { return code; }
    public ArrayList<HomeInfoModel.InfoBean.HjVideoBean> getInfo() { return info; }
}

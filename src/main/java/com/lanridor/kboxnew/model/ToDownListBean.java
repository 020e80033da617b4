package com.lanridor.kboxnew.model;

/** An episode picked for download: its number and URL (DownVidAdapter passes an empty title, unused). */
public class ToDownListBean {
    private final String num;
    private final String url;

    public ToDownListBean(String num, String url, String title) {
        this.num = num;
        this.url = url;
    }

    public String getNum() { return num; }
    public String getUrl() { return url; }
}

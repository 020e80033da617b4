package com.lanridor.kboxnew.model;

/** An episode picked for download: its number, URL and title. */
public class ToDownListBean {
    private final String num;
    private final String url;
    private final String title;

    public ToDownListBean(String num, String url, String title) {
        this.num = num;
        this.url = url;
        this.title = title;
    }

    public String getNum() { return num; }
    public String getUrl() { return url; }
}

package com.lanridor.kboxnew.model;

import java.io.Serializable;

/** A user's last play of one video: the video id and the episode (position in the play list, num, link). */
public class OneHistoryBean implements Serializable {
    private int code;
    private InfoBean info;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public InfoBean getInfo() { return info; }
    public void setInfo(InfoBean info) { this.info = info; }

    public static class InfoBean implements Serializable {
        private int vid;
        private int position;
        private String num;
        private String link;

        public int getVid() { return vid; }
        public void setVid(int vid) { this.vid = vid; }
        public int getPosition() { return position; }
        public void setPosition(int position) { this.position = position; }
        public String getNum() { return num; }
        public void setNum(String num) { this.num = num; }
        public String getLink() { return link; }
        public void setLink(String link) { this.link = link; }
    }
}

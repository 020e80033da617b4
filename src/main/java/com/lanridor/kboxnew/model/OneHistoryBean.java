package com.lanridor.kboxnew.model;

import java.io.Serializable;

/** A user's last play of one video: the episode's position in the play list. */
public class OneHistoryBean implements Serializable {
    private int code;
    private InfoBean info;

    public int getCode() { return code; }
    public InfoBean getInfo() { return info; }

    public static class InfoBean implements Serializable {
        private int position;

        public int getPosition() { return position; }
    }
}

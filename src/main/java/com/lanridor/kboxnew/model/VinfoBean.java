package com.lanridor.kboxnew.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** One video: its info ("if"), play sources (pd) and download sources (vd). */
public class VinfoBean {
    private InfoBean info;

    public InfoBean getInfo() { return info; }

    public static class InfoBean {
        @SerializedName("if")
        private IfBean ifX;
        private List<PdBean> pd;
        private List<VdBean> vd;

        public IfBean getIfX() { return ifX; }
        public List<PdBean> getPd() { return pd; }
        public List<VdBean> getVd() { return vd; }

        /** v_state 0: finished, else the latest episode number. */
        public static class IfBean {
            private int v_id;
            private String v_name;
            private String v_pic;
            private String v_des;
            private int v_state;

            public int getV_id() { return v_id; }
            public String getV_name() { return v_name; }
            public String getV_pic() { return v_pic; }
            public String getV_des() { return v_des; }
            public int getV_state() { return v_state; }
        }

        /** A play source: its episodes. */
        public static class PdBean {
            private List<LinkBeanX> link;

            public List<LinkBeanX> getLink() { return link; }

            /** An episode: its number and play URL. */
            public static class LinkBeanX {
                private String num;
                private String link;

                public String getNum() { return num; }
                public String getLink() { return link; }
            }
        }

        /** A download source: its episodes. */
        public static class VdBean {
            private List<LinkBean> link;

            public List<LinkBean> getLink() { return link; }

            /** An episode: its number and download URL. */
            public static class LinkBean {
                private String num;
                private String dlink;

                public String getNum() { return num; }
                public String getDlink() { return dlink; }
            }
        }
    }
}

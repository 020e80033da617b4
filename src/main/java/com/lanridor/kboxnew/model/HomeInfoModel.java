package com.lanridor.kboxnew.model;

import java.util.List;

/** Home info: banners and the video list. */
public class HomeInfoModel {
    private InfoBean info;

    public InfoBean getInfo() { return info; }

    public static class InfoBean {
        private List<BannerBean> banner;
        private List<HjVideoBean> hjvideo;

        public List<BannerBean> getBanner() { return banner; }
        public List<HjVideoBean> getHjvideo() { return hjvideo; }

        /** A banner: the video id it opens and its image. */
        public static class BannerBean {
            private int id;
            private String pic;

            public int getId() { return id; }
            public String getPic() { return pic; }
        }

        /** A video in a list: state 0 is finished, else the latest episode number. */
        public static class HjVideoBean {
            private int id;
            private String name;
            private String pic;
            private int state;
            private String tag;

            public int getId() { return id; }
            public String getName() { return name; }
            public String getPic() { return pic; }
            public int getState() { return state; }
            public String getTag() { return tag; }
        }
    }
}

/*
 * A plain holder parsed from JSON. The collection's fields sit directly in data, beside its photo
 * list.
 */
package com.valnoro.picpas.bean;

import java.util.List;

/**
 * Reply of GreatestHits: the featured collection and four of its photos.
 */
public class GreatestHitsbean {
    private String result;
    private String msg;
    private DataBean data;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String hit_id;
        private String hit_name;
        /**
         * The update time is kept as raw text, unformatted.
         */
        private String update_time;
        /**
         * The list is null when the key is absent; its length is whatever the reply sends.
         */
        private List<ImageListBean> imageList;

        public String getHit_id() {
            return hit_id;
        }

        public String getHit_name() {
            return hit_name;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public List<ImageListBean> getImageList() {
            return imageList;
        }

        public static class ImageListBean {
            private String image_id;
            private String image_url;
            /**
             * The scale is text; reading it as a number needs parsing first.
             */
            private String image_scale;

            public String getImage_id() {
                return image_id;
            }

            public String getImage_url() {
                return image_url;
            }

            public String getImage_scale() {
                return image_scale;
            }
        }
    }
}

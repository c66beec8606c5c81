/*
 * A plain holder parsed from JSON: data wraps one list of photos. Gson fills fields by key name
 * and leaves absent ones null.
 */
package com.valnoro.picpas.bean;

import java.util.List;

/**
 * Reply of NearImageList: four photos taken near the user.
 */
public class NearImageListbean {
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
        /**
         * The list is null when the key is absent; its size is whatever the reply sends.
         */
        private List<ImageListBean> imageList;

        public List<ImageListBean> getImageList() {
            return imageList;
        }

        public static class ImageListBean {
            private String image_id;
            private String image_url;
            /**
             * The scale is kept as text, so layout code must parse it first.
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

/*
 * A plain holder parsed from JSON. The photographer's fields sit directly in data, beside the list
 * of their photos. Gson fills each field from the same-named key, and absent keys stay null.
 */
package com.valnoro.picpas.bean;

import java.util.List;

/**
 * Reply of UserImageList: the featured photographer and four of their photos.
 */
public class UserImageListbean {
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
         * The spelling matches the reply's key; renaming the field would leave it unfilled.
         */
        private String potographer_id;
        private String user_name;
        private String user_image;
        /**
         * Unlike the isConcern fields in the other replies, this one has no setter, so it stays as
         * parsed.
         */
        private String isConcern;
        /**
         * The update time is raw text and is not formatted here.
         */
        private String update_time;
        private List<ImageListBean> imageList;

        public String getPotographer_id() {
            return potographer_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_image() {
            return user_image;
        }

        public String getIsConcern() {
            return isConcern;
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
            private String image_scale;
            /**
             * Each photo carries two addresses, image_url and image_src_url, and nothing here
             * relates one to the other.
             */
            private String image_src_url;

            public String getImage_id() {
                return image_id;
            }

            public String getImage_url() {
                return image_url;
            }

            public String getImage_scale() {
                return image_scale;
            }

            public String getImage_src_url() {
                return image_src_url;
            }
        }
    }
}

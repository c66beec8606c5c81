/*
 * Describes one feed row and its images. Unlike the reply beans, it has no result or message, and
 * the outer class holds no fields at all, so rows are Findbean.DataBean values. Every field of a
 * row has a setter, so rows can be filled field by field.
 */
package com.valnoro.picpas.bean;

import java.util.List;

/**
 * One row of the discover feed (the featured photographer, the featured collection),
 * built by Find_Fragment from the UserImageList and GreatestHits replies.
 */
public class Findbean {

    /**
     * Getters return fields as stored, so a field never set is null, imageList included.
     */
    public static class DataBean {
        private String potographer_id;
        private String user_name;
        private String user_image;
        /**
         * Follow state as text, with a setter so it can be changed on the row in place.
         */
        private String isConcern;
        private String update_time;
        // "1" featured photographer, "2" featured collection
        private String type;
        /**
         * setImageList keeps the list it is given rather than a copy, so later changes to that
         * list show through this row.
         */
        private List<ImageListBean> imageList;

        public String getPotographer_id() {
            return potographer_id;
        }

        public void setPotographer_id(String potographer_id) {
            this.potographer_id = potographer_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getUser_image() {
            return user_image;
        }

        public void setUser_image(String user_image) {
            this.user_image = user_image;
        }

        public String getIsConcern() {
            return isConcern;
        }

        public void setIsConcern(String isConcern) {
            this.isConcern = isConcern;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<ImageListBean> getImageList() {
            return imageList;
        }

        public void setImageList(List<ImageListBean> imageList) {
            this.imageList = imageList;
        }

        /**
         * One image of a row; its scale is text and needs parsing before use as a number.
         */
        public static class ImageListBean {
            private String image_id;
            private String image_url;
            private String image_scale;
            private String image_src_url;

            public String getImage_id() {
                return image_id;
            }

            public void setImage_id(String image_id) {
                this.image_id = image_id;
            }

            public String getImage_url() {
                return image_url;
            }

            public void setImage_url(String image_url) {
                this.image_url = image_url;
            }

            public String getImage_scale() {
                return image_scale;
            }

            public void setImage_scale(String image_scale) {
                this.image_scale = image_scale;
            }

            public void setImage_src_url(String image_src_url) {
                this.image_src_url = image_src_url;
            }
        }
    }
}

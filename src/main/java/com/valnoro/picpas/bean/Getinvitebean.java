/*
 * Holds result and message as text, plus a list of photographers with the same fields as
 * Getguanbean's rows, except that follow state is carried in istag.
 */
package com.valnoro.picpas.bean;

import java.util.List;

/**
 * Reply of RecommendedPhotographerList: a page of photographers; istag is
 * non-empty for those the user follows.
 */
public class Getinvitebean {
    private String result;
    private String msg;
    private List<DataBean> data;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String photographer_id;
        private String photographer_name;
        private String photographer_avatar;
        private String photographer_myself;
        private String istag;

        public String getPhotographer_id() {
            return photographer_id;
        }

        public String getPhotographer_name() {
            return photographer_name;
        }

        public String getPhotographer_avatar() {
            return photographer_avatar;
        }

        public String getPhotographer_myself() {
            return photographer_myself;
        }

        public String getIstag() {
            return istag;
        }

        /**
         * istag is the only row field with a setter. Changing it alters the row inside the list
         * returned by getData, since no copy is made.
         */
        public void setIstag(String istag) {
            this.istag = istag;
        }
    }
}

/*
 * Holds result and message, then one data object describing a need. It gives the publisher name
 * and avatar, the demand text, a status, a request count as text, and a list of example images,
 * each a single url.
 */
package com.valnoro.picpas.bean;

import java.util.List;

/**
 * Reply of NeedDetail: the need's publisher, its demand text, status and example
 * images, and how many photos the user may still submit.
 */
public class Getneedallbean {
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
        private String user_name;
        private String user_avatar;
        private String user_image_demand;
        private String status;
        /**
         * The count is text, so it must be parsed before any numeric comparison.
         */
        private String user_request_count;
        /**
         * Null when the reply omits it, and getUser_example_image then returns null too.
         */
        private List<UserExampleImageBean> user_example_image;

        public String getUser_name() {
            return user_name;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public String getUser_image_demand() {
            return user_image_demand;
        }

        public String getStatus() {
            return status;
        }

        public String getUser_request_count() {
            return user_request_count;
        }

        public List<UserExampleImageBean> getUser_example_image() {
            return user_example_image;
        }

        public static class UserExampleImageBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}

/*
 * A plain holder parsed from JSON. data holds one profile object and one list of photos. Gson
 * fills each field from the key of the same name, so the mixed styles (userInfo and userImageList
 * next to user_name and the like) must match the reply exactly. Absent keys leave nulls.
 */
package com.valnoro.picpas.bean;

import java.util.List;

/**
 * Reply of UserInfo: a user's profile and a page of their photos.
 */
public class Minebean {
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
         * The key is camelCase, unlike the snake_case keys inside it; both spellings must stay as
         * the reply sends them.
         */
        private UserInfoBean userInfo;
        /**
         * This is null when the key is absent; check it before use.
         */
        private List<UserImageListBean> userImageList;

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public List<UserImageListBean> getUserImageList() {
            return userImageList;
        }

        public static class UserInfoBean {
            private String user_name;
            private String user_avatar;
            private String user_background_image;
            /**
             * Province and city are separate fields, and nothing here joins or checks them.
             */
            private String user_province;
            private String user_city;
            private String user_signature;
            /**
             * Level, score and the three counts below are all text, so any comparison or sum needs
             * parsing first.
             */
            private String user_level;
            private String user_score;
            /**
             * The image, follow and fan counts come as sent; they are not kept in step with
             * userImageList, which may be only a page.
             */
            private String user_image_count;
            private String user_concern_count;
            private String user_fans_count;

            public String getUser_name() {
                return user_name;
            }

            public String getUser_avatar() {
                return user_avatar;
            }

            public String getUser_background_image() {
                return user_background_image;
            }

            public String getUser_province() {
                return user_province;
            }

            public String getUser_city() {
                return user_city;
            }

            public String getUser_signature() {
                return user_signature;
            }

            public String getUser_level() {
                return user_level;
            }

            public String getUser_score() {
                return user_score;
            }

            public String getUser_image_count() {
                return user_image_count;
            }

            public String getUser_concern_count() {
                return user_concern_count;
            }

            public String getUser_fans_count() {
                return user_fans_count;
            }
        }

        /**
         * A photo here has only an id and a url, with no scale field, unlike the other image
         * lists.
         */
        public static class UserImageListBean {
            private String image_id;
            private String image_url;

            public String getImage_id() {
                return image_id;
            }

            public String getImage_url() {
                return image_url;
            }
        }
    }
}

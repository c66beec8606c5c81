/*
 * Holds result and message as text, plus a list of people, each with the photographer fields as
 * text and a follow state.
 */
package com.valnoro.picpas.bean;

import java.util.List;

/**
 * Reply of the follow lists (MyFollowList, FollowMyList, FriendFollowList,
 * FollowfriendList): a page of people.
 */
public class Getguanbean {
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
        private String isConcern;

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

        public String getIsConcern() {
            return isConcern;
        }

        /**
         * isConcern is the only row field with a setter, so follow state is the one value callers
         * can change on a row after reading it.
         */
        public void setIsConcern(String isConcern) {
            this.isConcern = isConcern;
        }
    }
}

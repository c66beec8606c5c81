/*
 * Holds result and message, plus a list of message rows. Each row carries a type, title, date,
 * avatar, need id, invite status, and the followed user and photo ids as text; any field missing
 * from the reply stays null.
 */
package com.valnoro.picpas.bean;

import java.util.List;

/**
 * Reply of NewsList: a page of messages. new_type says what the message is about
 * (invite, praise, advanced, nominate, transaction, collect, tag); new_invite_status
 * "0" marks an invitation not yet answered.
 */
public class Getmessagebean {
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
        private String new_type;
        private String new_title;
        private String new_date;
        private String new_user_avatar;
        private String new_need_id;
        private String new_invite_status;
        private String follow_user_id;
        private String photo_id;

        public String getNew_type() {
            return new_type;
        }

        public String getNew_title() {
            return new_title;
        }

        public String getNew_date() {
            return new_date;
        }

        public String getNew_user_avatar() {
            return new_user_avatar;
        }

        public String getNew_need_id() {
            return new_need_id;
        }

        public String getNew_invite_status() {
            return new_invite_status;
        }

        /**
         * The invite status is the only row field with a setter. Calling it changes the row held
         * in getData's list, which is the bean's own list.
         */
        public void setNew_invite_status(String new_invite_status) {
            this.new_invite_status = new_invite_status;
        }

        public String getFollow_user_id() {
            return follow_user_id;
        }

        public String getPhoto_id() {
            return photo_id;
        }
    }
}

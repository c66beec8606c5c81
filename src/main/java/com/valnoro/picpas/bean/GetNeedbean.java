package com.valnoro.picpas.bean;

import java.util.List;

/**
 * Reply of NeedsList and UserNeedsList: a page of needs (需求). UserFeedback and
 * UserCash replies are read through it for their result only.
 */
public class GetNeedbean {
    /**
     * This is the same result and msg pair as GetBaseBean, plus a list of Needbean rows.
     */
    private String result;
    private String msg;
    private List<Needbean> data;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public List<Needbean> getData() {
        return data;
    }

    /**
     * One need as listed. Every field is a read-only string, price and counts included.
     */
    public static class Needbean {
        private String need_id;
        private String title;
        private String content;
        private String date;
        private String status;
        private String image_count;
        private String user_count;
        private String price;
        private String cover_image;
        private String color;
        // set once the row has been drawn; kept on the client, not part of the reply
        private transient boolean type;

        public String getNeed_id() {
            return need_id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getDate() {
            return date;
        }

        public String getStatus() {
            return status;
        }

        public String getImage_count() {
            return image_count;
        }

        public String getUser_count() {
            return user_count;
        }

        public String getPrice() {
            return price;
        }

        public String getCover_image() {
            return cover_image;
        }

        public String getColor() {
            return color;
        }

        /**
         * This is the only setter, and it writes only the client-side flag.
         */
        public void setType(boolean type) {
            this.type = type;
        }
    }
}

/*
 * A plain holder parsed from JSON, where the need sits one level deeper, under data.request_info.
 * Any missing key leaves its field null.
 */
package com.valnoro.picpas.bean;

/**
 * Reply of Needinfo: one need, shown on its detail screen.
 */
public class Getxuqiubean {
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
         * This is null when the reply has no request_info object, so callers must check it before
         * reading any field of the need.
         */
        private RequestInfoBean request_info;

        public RequestInfoBean getRequest_info() {
            return request_info;
        }

        public static class RequestInfoBean {
            private String title;
            private String content;
            /**
             * The date, status, counts and price are all kept as raw text; nothing here formats,
             * parses or validates them.
             */
            private String date;
            private String status;
            private String image_count;
            private String user_count;
            private String price;
            private String cover_image;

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
        }
    }
}

/*
 * Holds the reply's result code and message as text, plus a list of photos, each only an id and an
 * image address; a missing list stays null.
 */
package com.valnoro.picpas.bean;

import java.util.List;

/**
 * Reply of UserImageManage: a page of the user's own photos.
 */
public class GetPotobean {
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

package com.valnoro.picpas.bean;

/**
 * Reply of UploadFile/getQiniuToken: the upload key and token, and the base
 * address the stored file is served under (qiniu_url + key).
 */
public class Getphotobean {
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
        private String key;
        private String token;
        /**
         * Fields have no setters and are filled from the reply by matching names, so qiniu_url
         * keeps the reply's spelling. A renamed field stays null.
         */
        private String qiniu_url;

        public String getKey() {
            return key;
        }

        public String getToken() {
            return token;
        }

        public String getQiniu_url() {
            return qiniu_url;
        }
    }
}

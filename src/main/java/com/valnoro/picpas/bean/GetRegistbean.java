package com.valnoro.picpas.bean;

/**
 * Reply of Register, Login and thirdlogin: the new session and whether the
 * account has a bound phone number (isbind "1" bound, "0" not).
 */
public class GetRegistbean {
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

    /**
     * The session data has no setters, so it holds only what the reply gave. isbind is compared as
     * the string "1" or "0".
     */
    public static class DataBean {
        private String user_id;
        private String user_token;
        private String isbind;

        public String getUser_id() {
            return user_id;
        }

        public String getUser_token() {
            return user_token;
        }

        public String getIsbind() {
            return isbind;
        }
    }
}

package com.valnoro.picpas.bean;

/**
 * Reply that the app reads only for its result code and message.
 */
public class GetBaseBean {
    /**
     * Only result and msg are kept, so any data in the reply is dropped.
     */
    private String result;
    private String msg;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}

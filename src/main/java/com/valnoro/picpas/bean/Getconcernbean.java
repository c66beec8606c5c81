package com.valnoro.picpas.bean;

import java.util.List;

/**
 * Reply of ConcernList: a page of pictures from the people the user follows.
 */
public class Getconcernbean {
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

    /**
     * This adds nothing, so a followed picture has exactly the fields of a FindAllbean row.
     */
    public static class DataBean extends FindAllbean.DataBean {
    }
}

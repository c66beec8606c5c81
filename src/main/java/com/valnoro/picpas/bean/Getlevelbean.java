/*
 * Holds result and message, then one data object with the user's level as text and a list of
 * tiers. Each tier is a list of info entries, each holding one content string, so reading a line
 * goes data, tier, info, content.
 */
package com.valnoro.picpas.bean;

import java.util.List;

/**
 * Reply of MyLevel: the user's level ("1" to "5") and the level tiers, each with
 * three lines of description.
 */
public class Getlevelbean {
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
        private String user_level;
        /**
         * Returned as the bean's own list, and null when the reply omits it.
         */
        private List<LevelListBean> level_list;

        public String getUser_level() {
            return user_level;
        }

        public List<LevelListBean> getLevel_list() {
            return level_list;
        }

        public static class LevelListBean {
            private List<LevelInfoBean> level_info;

            public List<LevelInfoBean> getLevel_info() {
                return level_info;
            }

            public static class LevelInfoBean {
                private String content;

                public String getContent() {
                    return content;
                }
            }
        }
    }
}

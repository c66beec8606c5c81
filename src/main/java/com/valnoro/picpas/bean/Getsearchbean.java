/*
 * Plain holders parsed from JSON, with one outer reply and two kinds of list under data. Gson
 * fills each field from the key of the same name, and a list whose key is absent stays null, not
 * empty.
 */
package com.valnoro.picpas.bean;

import java.util.List;

/**
 * Reply of SearchList (image_list for type "1", user_list for type "2") and of
 * ImageDetail (image_list).
 */
public class Getsearchbean {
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
        private List<ImageListBean> image_list;
        private List<UserListBean> user_list;

        public List<ImageListBean> getImage_list() {
            return image_list;
        }

        public List<UserListBean> getUser_list() {
            return user_list;
        }

        /**
         * Adds nothing to its parent, so an image in image_list carries exactly the fields of
         * FindAllbean.DataBean.
         */
        public static class ImageListBean extends FindAllbean.DataBean {
        }

        public static class UserListBean {
            /**
             * The spelling matches the reply's key; renaming the field would leave it unfilled
             * under Gson's default name mapping.
             */
            private String potographer_id;
            private String user_name;
            private String user_image;
            private String isConcern;
            /**
             * Inside UserListBean, the name ImageListBean resolves to the nested class below, not
             * to the one above. A user's photos therefore carry only an id, a url and a scale.
             */
            private List<ImageListBean> imageList;

            public String getPotographer_id() {
                return potographer_id;
            }

            public String getUser_name() {
                return user_name;
            }

            public String getUser_image() {
                return user_image;
            }

            public String getIsConcern() {
                return isConcern;
            }

            public void setIsConcern(String isConcern) {
                this.isConcern = isConcern;
            }

            public List<ImageListBean> getImageList() {
                return imageList;
            }

            public static class ImageListBean {
                private String image_id;
                private String image_url;
                /**
                 * The scale is kept as text, as the reply sends it.
                 */
                private String image_scale;

                public String getImage_id() {
                    return image_id;
                }

                public String getImage_url() {
                    return image_url;
                }

                public String getImage_scale() {
                    return image_scale;
                }
            }
        }
    }
}

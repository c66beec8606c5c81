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

        public static class ImageListBean {
            private String user_id;
            private String user_image_id;
            private String user_name;
            private String user_avatar;
            private String user_image;
            private String user_scr_image;
            private String image_scale;
            private String user_image_releasetime;
            private String user_image_demand;
            private String need_id;
            private String user_likes;
            private String is_zambia;
            private List<ImageTagsBean> image_tags;
            private List<UserLabelListBean> user_labelList;

            public String getUser_id() {
                return user_id;
            }

            public String getUser_image_id() {
                return user_image_id;
            }

            public String getUser_name() {
                return user_name;
            }

            public String getUser_avatar() {
                return user_avatar;
            }

            public String getUser_image() {
                return user_image;
            }

            public String getUser_scr_image() {
                return user_scr_image;
            }

            public String getImage_scale() {
                return image_scale;
            }

            public String getUser_image_releasetime() {
                return user_image_releasetime;
            }

            public String getUser_image_demand() {
                return user_image_demand;
            }

            public String getNeed_id() {
                return need_id;
            }

            public String getUser_likes() {
                return user_likes;
            }

            public void setUser_likes(String user_likes) {
                this.user_likes = user_likes;
            }

            public String getIs_zambia() {
                return is_zambia;
            }

            public void setIs_zambia(String is_zambia) {
                this.is_zambia = is_zambia;
            }

            public List<ImageTagsBean> getImage_tags() {
                return image_tags;
            }

            public List<UserLabelListBean> getUser_labelList() {
                return user_labelList;
            }

            public static class ImageTagsBean {
                private String tag;

                public String getTag() {
                    return tag;
                }
            }

            public static class UserLabelListBean {
                private String label_id;
                private String label_content;
                private String label_like_count;
                private String label_user_id;
                private String is_zambia;

                public String getLabel_id() {
                    return label_id;
                }

                public String getLabel_content() {
                    return label_content;
                }

                public void setLabel_content(String label_content) {
                    this.label_content = label_content;
                }

                public String getLabel_like_count() {
                    return label_like_count;
                }

                public void setLabel_like_count(String label_like_count) {
                    this.label_like_count = label_like_count;
                }

                public String getLabel_user_id() {
                    return label_user_id;
                }

                public void setLabel_user_id(String label_user_id) {
                    this.label_user_id = label_user_id;
                }

                public String getIs_zambia() {
                    return is_zambia;
                }

                public void setIs_zambia(String is_zambia) {
                    this.is_zambia = is_zambia;
                }
            }
        }

        public static class UserListBean {
            private String potographer_id;
            private String user_name;
            private String user_image;
            private String isConcern;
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

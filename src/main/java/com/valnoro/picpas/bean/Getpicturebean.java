/*
 * Plain holders for a reply that is parsed from JSON; they have no logic of their own. With Gson,
 * as GsonPostRequest uses it, each field is filled from the JSON key of exactly the same name, so
 * a field must keep its key's spelling. A key missing from the reply leaves its field null.
 */
package com.valnoro.picpas.bean;

import java.util.List;

/**
 * Reply of GreatestHitsMore: a collection's counts and cover, a page of its photos
 * and of its photographers.
 */
public class Getpicturebean {
    /**
     * result and msg are raw strings from the reply, and nothing here interprets them; data may be
     * null when the reply has no data object.
     */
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
         * The counts arrive as text, so any arithmetic on them needs parsing first, and a null or
         * non-numeric value will not parse.
         */
        private String hit_photo_count;
        private String hit_photographer_count;
        private String hit_cover;
        /**
         * Both lists are null, not empty, when their key is absent, so check for null before
         * iterating.
         */
        private List<ImageListBean> imageList;
        private List<PhotographerListBean> photographerList;

        public String getHit_photo_count() {
            return hit_photo_count;
        }

        public String getHit_photographer_count() {
            return hit_photographer_count;
        }

        public String getHit_cover() {
            return hit_cover;
        }

        public List<ImageListBean> getImageList() {
            return imageList;
        }

        public List<PhotographerListBean> getPhotographerList() {
            return photographerList;
        }

        public static class ImageListBean {
            private String image_id;
            private String image_url;

            public String getImage_id() {
                return image_id;
            }

            public String getImage_url() {
                return image_url;
            }
        }

        public static class PhotographerListBean {
            private String photographer_id;
            private String photographer_name;
            private String photographer_avatar;
            private String photographer_myself;
            /**
             * This is the only field in the reply with a setter, so the in-memory value can be
             * overwritten after parsing without sending a new request.
             */
            private String isConcern;

            public String getPhotographer_id() {
                return photographer_id;
            }

            public String getPhotographer_name() {
                return photographer_name;
            }

            public String getPhotographer_avatar() {
                return photographer_avatar;
            }

            public String getPhotographer_myself() {
                return photographer_myself;
            }

            public String getIsConcern() {
                return isConcern;
            }

            public void setIsConcern(String isConcern) {
                this.isConcern = isConcern;
            }
        }
    }
}

/*
 * Holds result and message, then one data object rather than a list: two amounts and a list of
 * sold images. Each sold image has its address, deal, score, price and profit. Every amount is
 * text, so sums or comparisons need parsing first.
 */
package com.valnoro.picpas.bean;

import java.util.List;

/**
 * Reply of UserImageProfit: the amount that can be cashed out, the total profit,
 * and a page of sold photos.
 */
public class Getincomebean {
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
        private String need_cash;
        private String profit_amount;
        /**
         * image_list is null when absent, and data itself may be null too, so callers reading
         * getData().getImage_list() must expect both.
         */
        private List<ImageListBean> image_list;

        public String getNeed_cash() {
            return need_cash;
        }

        public String getProfit_amount() {
            return profit_amount;
        }

        public List<ImageListBean> getImage_list() {
            return image_list;
        }

        public static class ImageListBean {
            private String image_url;
            private String image_deal;
            private String image_score;
            private String image_price;
            private String image_profit;

            public String getImage_url() {
                return image_url;
            }

            public String getImage_deal() {
                return image_deal;
            }

            public String getImage_score() {
                return image_score;
            }

            public String getImage_price() {
                return image_price;
            }

            public String getImage_profit() {
                return image_profit;
            }
        }
    }
}

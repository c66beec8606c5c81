/*
 * Holds result and message, plus a list of records, each a date, amount and status as text, with
 * getters only and no setters.
 */
package com.valnoro.picpas.bean;

import java.util.List;

/**
 * Reply of UserCashList: a page of cash-out records; record_status "1" pending,
 * "2" paid, "3" refused.
 */
public class Getjilubean {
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
        private String record_date;
        /**
         * The price is text, so totals need each value parsed first.
         */
        private String record_price;
        private String record_status;

        public String getRecord_date() {
            return record_date;
        }

        public String getRecord_price() {
            return record_price;
        }

        public String getRecord_status() {
            return record_status;
        }
    }
}

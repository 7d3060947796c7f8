/*
 * Holds a list of reservation entries that can only be read through getters. With no setters,
 * values can only be filled in by reflection, as Gson does.
 */
package com.syravik.one.bean;

import java.util.List;

/**
 * 电话预约
 */
public class ReservationBean {
    /**
     * This stays null until populated, so getData can return null.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String head;
        private String hosname;
        private String name;
        private String offname;
        private String position;
        /**
         * The price is kept as text exactly as received, not as a number.
         */
        private String price;
        private long time;

        public String getHead() {
            return head;
        }

        public String getHosname() {
            return hosname;
        }

        public String getName() {
            return name;
        }

        public String getOffname() {
            return offname;
        }

        public String getPosition() {
            return position;
        }

        public String getPrice() {
            return price;
        }

        public long getTime() {
            return time;
        }
    }
}

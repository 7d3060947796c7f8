/*
 * Carries a status and msg reply with a list of ConsultData records of amounts, ids, title, price
 * and status strings.
 */
package com.syravik.one.bean;

import java.util.List;

public class ConsultBean {
    public String status;
    public String msg;
    public List<ConsultData> data;
    public class ConsultData{
        public String amount;
        public String amount_301;
        public String did;
        /**
         * This is a boxed Long, so a missing value stays null, and unboxing it then throws.
         */
        public Long creattime;
        public String docname;
        public String id;
        public String status;
        //价格
        public String price;
        public String min;
        public String title;
        public String mid;
    }
}

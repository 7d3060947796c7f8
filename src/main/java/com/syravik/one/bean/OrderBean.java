/*
 * Carries a status and msg reply with a list of OrderData entries; creattime is a boxed Long that
 * may be null, and the rest are strings.
 */
package com.syravik.one.bean;

import java.util.List;

public class OrderBean {
    public String status;
    public String msg;
    public List<OrderData> data;
    public class OrderData{
        public String mid;
        public String head;
        public String did;
        public String position;
        public String name;
        public String datetime;
        public String mins;
        public Long creattime;
        public String id;
        public String price;
        public String sum;

    }
}

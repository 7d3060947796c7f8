package com.syravik.one.bean;

import java.util.List;

/**
 * Carries a reply with status, msg, sum and total strings and a list of records with code, contact
 * fields, price, content and app_status.
 */
public class DoctorServerBean {
    public String status;
    public String msg;
    public String sum;
    public String total;
    public List<DoctorServerData> data;
    public class DoctorServerData{
        public String code ;
        public String did ;
        public String mobile ;
        public String name ;
        public String order ;
        public String price;
        public String id ;
        public String oid ;
        public String sex ;
        public String app_status;
        public String userid ;
        public String content ;
        public String del ;
        public String datetime ;
        /**
         * This is a boxed Long, unlike the string datetime above, so it may be null.
         */
        public Long createtime ;
    }
}

/*
 * Carries a reply with status, msg, sum and total strings and a list of entries with mobile,
 * uname, status, money, type, mid and a Long creattime.
 */
package com.syravik.one.bean;

import java.util.List;

public class SuiFangBean {
    public String status;
    public String msg;
    public String sum;
    public String total;
    public List<SuiFangData> data;
    public class SuiFangData{
        public String id;
        public String mobile;
        public String uname;
        public String status;
        public String money;
        public Long creattime;
        public String type;
        public String mid;

    }
}

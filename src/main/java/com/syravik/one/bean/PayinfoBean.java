/*
 * Carries a status and msg reply with a list of entries of money, status, dname and a Long
 * creattime.
 */
package com.syravik.one.bean;

import java.util.List;

public class PayinfoBean {
    public String status;
    public String msg;
    public List<PayinfoData> data;
    public class PayinfoData{
        public String money;
        public Long creattime;
        public String status;
        public String dname;

    }
}

/*
 * Carries a status and msg reply with a list of entries of content, uname, grade and a Long
 * creattime.
 */
package com.syravik.one.bean;

import java.util.List;

public class PJBean {
    public String status;
    public String msg;
    public List<PJData> data;
    public class PJData{
        public String content;
        public Long creattime;
        public String uname;
        public String grade;
    }
}

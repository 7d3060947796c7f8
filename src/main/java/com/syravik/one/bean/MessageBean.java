/*
 * Carries a status and msg reply with a list of entries holding id, title, content, a haveread
 * string and a Long creattime.
 */
package com.syravik.one.bean;

import java.util.List;

public class MessageBean {
    public String status;
    public String msg;
    public List<MessageData> data;
    public class MessageData{
        public String id;
        public Long creattime;
        public String title;
        public String content;
        public String haveread;

    }
}

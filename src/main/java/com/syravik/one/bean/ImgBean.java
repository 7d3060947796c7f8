/*
 * Carries a status and msg reply with a list of entries, each a picurl and a url string.
 */
package com.syravik.one.bean;

import java.util.List;

public class ImgBean {
    public String status;
    public String msg;
    public List<ImgData> data;
    public class ImgData{
        public String picurl;
        public String url;

    }
}

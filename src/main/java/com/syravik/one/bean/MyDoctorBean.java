/*
 * Carries a reply with status, Msg and a list of DoctorData entries; every field is a string,
 * including online, num and follow, so callers compare or parse them as text.
 */
package com.syravik.one.bean;

import java.util.List;

public class MyDoctorBean {
    public String status;
    public String Msg;
    public List<DoctorData> data;
    public class DoctorData{
        public String userid;
        public String keshi;
        public String zhichen;
        public String jigou;
        //是否在线
        public String online;
        public String username;
        public String truename;
        public String userpic;
        public String sever;
        public String saytext;
        public String num;
        public String follow;
        public String am;
        public String pm;
        public String nashou;

    }
}

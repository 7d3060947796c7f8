/*
 * Carries a reply with status, a capitalised Msg and a list of CaseData entries that mix ids such
 * as did and mid with hosname, position, offname, img and userpic.
 */
package com.syravik.one.bean;

import java.util.List;

public class MyCaseBean {
    public String status;
    public String Msg;
    public List<CaseData> data;
    public class CaseData{
        public String type;
        public String hosname;
        public String did;
        public String name;
        public String am;
        public String pm;
        public String position;
        public String offname;
        public String mid;
        public String id;
        public String img;
        public Long creattime;
        public String userpic;

    }
}

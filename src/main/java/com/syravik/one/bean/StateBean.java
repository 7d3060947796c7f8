/*
 * Its StateData items are the rows TixianAdapter shows; there, a status of "1" styles a row as
 * finished and any other value as pending.
 */
package com.syravik.one.bean;

import java.util.List;

public class StateBean {
    public String status;
    public String msg;
    public List<StateData> data;
    public class StateData{
        public String id;
        public String money;
        public String banknum;
        public String truname;
        public String creatime;
        public String banktype;
        public String status;
    }
}

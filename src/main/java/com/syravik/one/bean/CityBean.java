/*
 * Carries a status and msg reply with a list of entries, each holding province_id and
 * province_name.
 */
package com.syravik.one.bean;

import java.util.List;

public class CityBean {
    public String msg;
    public String status;
    public List<CityData> data;
    public class CityData{
        public String province_id;
        public String province_name;

    }
}

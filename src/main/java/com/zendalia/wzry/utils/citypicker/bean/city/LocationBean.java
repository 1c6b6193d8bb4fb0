/*
 * Top of the location data: a result code, a message and the province list.
 */
package com.zendalia.wzry.utils.citypicker.bean.city;

import java.util.ArrayList;

public class LocationBean {
    public String code;
    public String message;

    public ArrayList<ProvinceBean> cityList;
}

/*
 * Province item of the location tree, holding its cities in cityList.
 */
package com.zendalia.wzry.utils.citypicker.bean.city;

import com.zendalia.wzry.utils.citypicker.bean.BaseBean;

import java.util.ArrayList;

public class ProvinceBean extends BaseBean{
    public ArrayList<CityBean> cityList;
}

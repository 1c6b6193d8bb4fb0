/*
 * City item of the location tree, holding its districts in cityList.
 */
package com.zendalia.wzry.utils.citypicker.bean.city;

import com.zendalia.wzry.utils.citypicker.bean.BaseBean;

import java.util.ArrayList;

public class CityBean extends BaseBean{
    public ArrayList<DistrictBean> cityList;
}

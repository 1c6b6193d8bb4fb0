/*
 * Leaf of the location tree, holding only the inherited id and name.
 */
package com.zendalia.wzry.utils.citypicker.bean.city;

import com.zendalia.wzry.utils.citypicker.bean.BaseBean;

public class DistrictBean extends BaseBean {
}

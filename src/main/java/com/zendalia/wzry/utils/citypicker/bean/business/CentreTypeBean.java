/*
 * Leaf level of the business tree, holding only the inherited id and name.
 */
package com.zendalia.wzry.utils.citypicker.bean.business;

import com.zendalia.wzry.utils.citypicker.bean.BaseBean;

public class CentreTypeBean extends BaseBean {

}

/*
 * Upper level of the business tree, holding its BigTypeBean children.
 */
package com.zendalia.wzry.utils.citypicker.bean.business;

import com.zendalia.wzry.utils.citypicker.bean.BaseBean;

import java.util.ArrayList;

public class DoorTypeBean extends BaseBean {
	public ArrayList<BigTypeBean> list ;
}

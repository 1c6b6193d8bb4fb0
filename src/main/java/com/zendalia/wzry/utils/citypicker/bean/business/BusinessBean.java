/*
 * Top of the business data: a result code, a message and the DoorTypeBean list.
 */
package com.zendalia.wzry.utils.citypicker.bean.business;

import java.util.ArrayList;

public class BusinessBean {

    public String code;
    public String message;
    public ArrayList<DoorTypeBean> list;
}

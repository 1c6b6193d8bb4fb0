/*
 * Serializable pair of a code string and a telephone string.
 */
package com.zendalia.wzry.mode;

import java.io.Serializable;

public class ForgetPasswodNeedBean implements Serializable {
    public String code;
    public String telephone;
}

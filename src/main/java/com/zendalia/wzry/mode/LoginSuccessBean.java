/*
 * Holds a login response: error code and message, token with its int expire value, first-login
 * flag, request id and phone.
 */
package com.zendalia.wzry.mode;

public class LoginSuccessBean {

    public int error_code;
    public String error_msg;
    public String needCode;
    public String successMsg;
    public String access_token;
    public int expire;
    public int is_first_login;
    public String request_id;
    public String userPhone;

}

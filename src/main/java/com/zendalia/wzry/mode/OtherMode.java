/*
 * Holds a user profile tied to a login: gender, user name, linked uid, avatar URL and an int login
 * type. toString prints all five fields.
 */
package com.zendalia.wzry.mode;

public class OtherMode {
    public String gender;
    public String user_name;
    // 登录关联的UID
    public String uid;
    //头像地址
    public String iconUrl;
    //登录方式
    public int loginType;
    @Override
    public String toString() {
        return "OtherMode{" +
                "gender='" + gender + '\'' +
                ", user_name='" + user_name + '\'' +
                ", uid='" + uid + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", loginType=" + loginType +
                '}';
    }
}

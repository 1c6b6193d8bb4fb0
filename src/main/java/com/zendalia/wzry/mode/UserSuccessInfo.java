/*
 * Holds an error code, a string-to-string info map and a request id; toString prints all three.
 */
package com.zendalia.wzry.mode;

import java.util.HashMap;

public class UserSuccessInfo {
    public int error_code;
    public HashMap<String, String> info;
    public String request_id;

    @Override
    public String toString() {
        return "UserSuccessInfo{" +
                "info=" + info +
                ", error_code=" + error_code +
                ", request_id='" + request_id + '\'' +
                '}';
    }
}

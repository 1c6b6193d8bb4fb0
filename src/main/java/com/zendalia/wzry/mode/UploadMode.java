/*
 * Public-field holder for one upload: text content, several id strings, a type, an int flag and
 * image strings.
 */
package com.zendalia.wzry.mode;

import java.util.ArrayList;

public class UploadMode {
    public String content;
    public String parent_id;
    public String module_id;
    public String type;
    public String comment_id;
    public int pinglunOrHuifu;
    public ArrayList<String> img;
}

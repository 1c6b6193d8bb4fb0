/*
 * Holds start-up switch, picture and link strings; ratio starts at 100 unless set.
 */
package com.zendalia.wzry.mode;

public class InitModel {
    public String fSwitch;
    public String fSwitchType;
    public String fPic;
    public String fUrl;
    public String dUrl;
    public int ratio = 100;
}

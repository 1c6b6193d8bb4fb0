/*
 * A name paired with a double value.
 */
package com.zendalia.wzry.mode;

public class ShuXingItem {
    public double value;
    public String name;
}

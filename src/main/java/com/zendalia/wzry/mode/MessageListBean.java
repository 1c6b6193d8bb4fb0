/*
 * A page of MessageMode items with an int has_more flag.
 */
package com.zendalia.wzry.mode;

import java.util.ArrayList;

public class MessageListBean {
    public int has_more;
    public ArrayList<MessageMode> list;
}

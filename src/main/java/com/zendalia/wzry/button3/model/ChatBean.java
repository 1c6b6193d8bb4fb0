/*
 * Holds a list of BaseMode items with a hasNext flag and a nextUrl string; toString prints all
 * three.
 */
package com.zendalia.wzry.button3.model;

import com.zendalia.wzry.mode.BaseMode;

import java.util.ArrayList;

public class ChatBean {
	public ArrayList<BaseMode> mChatBeans;
	public boolean hasNext;
	public String nextUrl = "";
	@Override
	public String toString() {
		return "ChatBean{" +
				"mChatBeans=" + mChatBeans +
				", hasNext=" + hasNext +
				", nextUrl='" + nextUrl + '\'' +
				'}';
	}
}

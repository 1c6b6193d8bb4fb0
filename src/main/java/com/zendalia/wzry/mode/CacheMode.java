/*
 * Groups ChildExistInfo entries under one tag name, with a selection flag, a completion int and
 * two size fields.
 */
package com.zendalia.wzry.mode;

import java.util.ArrayList;

public class CacheMode {

	public ArrayList<ChildExistInfo> modes;
	public String tag_name;
	public boolean isCheckd = true;
	public int isWancheng = 1;
	public long cachesize;
	public String size;

	/**
	 * modes starts empty rather than null, so entries can be added right away.
	 */
	public CacheMode() {
		modes = new ArrayList<ChildExistInfo>();
	}

	/**
	 * Prints only modes and tag_name.
	 */
	@Override
	public String toString() {
		return "ExistBeanInfo{" + "modes=" + modes + ", tag_name='" + tag_name
				+ '\'' + '}';
	}
}

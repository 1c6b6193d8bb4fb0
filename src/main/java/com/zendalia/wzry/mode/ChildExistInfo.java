/*
 * One listed entry: icon, name, size text and long size, package name, pid, and a selection flag
 * that starts true.
 */
package com.zendalia.wzry.mode;

import android.graphics.drawable.Drawable;

public class ChildExistInfo {

	public Drawable icon;
	public String name;
	public String size;
	public long cachesize;
	public String packName;
	public boolean isCheckd = true;
	public int pid;

	/**
	 * Prints icon, name and size only.
	 */
	@Override
	public String toString() {
		return "ChildExistInfo{" + "icon='" + icon + '\'' + ", name='" + name + '\''
				+ ", size='" + size + '\'' + '}';
	}
}

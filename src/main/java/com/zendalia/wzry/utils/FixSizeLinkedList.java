/*
 * A LinkedList whose add drops the oldest element first once the list holds capacity (300) items,
 * so it keeps the newest.
 */
package com.zendalia.wzry.utils;

import java.util.LinkedList;

public class FixSizeLinkedList<T> extends LinkedList<T> {

	public static final long serialVersionUID = 3292612616231532364L;
	public int capacity = 300; // 定义大小

	@Override
	public boolean add(T o) {
		try {
			if (size() + 1 > capacity) {
				super.removeFirst();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.add(o);
	}

}

/*
 * Carries one int, start, which defaults to -1.
 */
package com.zendalia.wzry.mode;

public class EventMain {
	public int start = -1;
}

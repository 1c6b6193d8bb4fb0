/*
 * Tells TaskExecutor.enqueue whether waiting same-named tasks are removed first.
 */
package com.zendalia.wzry.framework.base;

public enum LaunchMode {
	updateold,
	addnew
}

/*
 * Request method choice: Get or Post.
 */
package com.zendalia.base;

public enum ReqType {
	Get,
	Post,

}

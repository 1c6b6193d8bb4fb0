/*
 * An empty class with no fields or methods beyond those inherited from Object.
 */
package com.zendalia.wzry.mode;

public class SearchBean {
}

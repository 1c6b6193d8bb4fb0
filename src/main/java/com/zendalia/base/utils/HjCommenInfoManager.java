/*
 * Declares an empty class with no members.
 */
package com.zendalia.base.utils;

public class HjCommenInfoManager {
}

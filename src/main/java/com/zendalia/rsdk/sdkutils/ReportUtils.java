/*
 * Declares no members; it holds no state or behavior.
 */
package com.zendalia.rsdk.sdkutils;

public class ReportUtils {

}

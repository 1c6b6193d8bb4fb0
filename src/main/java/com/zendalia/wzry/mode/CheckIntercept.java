/*
 * Carries one int, clickPosition, which defaults to 0.
 */
package com.zendalia.wzry.mode;

public class CheckIntercept {
       public  int clickPosition;
}

/*
 * Holds one string list named list, shaped like the JSON sample below.
 */
package com.zendalia.wzry.mode;

import java.util.ArrayList;

public class SearchLenovoMode {
    /*"{ }"
    { "list":['刘备','刘禅','铠','夏侯惇']
    }*/
 public ArrayList<String> list;
}

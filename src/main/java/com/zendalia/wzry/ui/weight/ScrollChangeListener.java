/*
 * Callback that receives a new scroll position as two ints, l and t.
 */
package com.zendalia.wzry.ui.weight;

public interface ScrollChangeListener {

    void onScrollChanged(int l, int t);

}

/*
 * Declares a single completion callback, onFinish, taking no arguments.
 */
package com.zendalia.ssp.base.core.listener;

public interface ActionListener {

    public void onFinish();
}

/*
 * Single-method contract that reports through isAvailable whether something remains available.
 */
package com.zendalia.wzry.framework.base.net;

public interface Cancellable {
    public boolean isAvailable();
}

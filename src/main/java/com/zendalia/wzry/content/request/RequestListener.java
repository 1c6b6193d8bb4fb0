/*
 * Receives the outcome of a request, keyed by its tag.
 */
package com.zendalia.wzry.content.request;

public interface RequestListener {
    public void onReuestSuccess(int tag, String response);

    public void onReuestError(int tag, String error);
}

/*
 * Entry point for ad loading: load() builds a fresh AdLoadTask for each call and executes it at
 * once. The lazily created singleton from getInstance() holds no state.
 */
package com.zendalia.ssp.base.core.adload;

import com.zendalia.ssp.base.core.listener.DataListener;
import com.zendalia.ssp.base.core.errorreport.ErrorInfo;
import com.zendalia.ssp.base.core.request.params.RequestParams;

public final class AdLoader {

    private static AdLoader instance;

    private AdLoader() {
    }

    public static synchronized AdLoader getInstance() {
        if (instance == null)
            instance = new AdLoader();
        return instance;
    }

    public static void load(RequestParams slot, ErrorInfo state, DataListener listener) {
        new AdLoadTask(slot, state, listener).execute();
    }
}

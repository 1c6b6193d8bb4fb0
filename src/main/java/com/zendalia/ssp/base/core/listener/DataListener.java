/*
 * Callback contract for parsed response data: clear it, add one RequestConfig or set a list of
 * them, or report an error with a progress value.
 */
package com.zendalia.ssp.base.core.listener;

import com.zendalia.ssp.base.core.request.params.RequestConfig;

import java.util.List;

/**
 * 请求响应解析后的数据接口
 */
public interface DataListener {

    public void clear();

    public void add(RequestConfig request);

    public void setItems(List<RequestConfig> items);

    public void onError(String msg, int progress);

}

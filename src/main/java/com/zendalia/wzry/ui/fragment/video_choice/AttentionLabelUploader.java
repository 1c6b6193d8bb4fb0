/*
 * Sends the chosen keyword ids to the server in one request and only logs the outcome. Callers
 * must call setParams before upload, because upload reads both fields when it builds the request.
 * The listener parses error_code from a 200 response and logs success only when it equals "0".
 */
package com.zendalia.wzry.ui.fragment.video_choice;

import android.text.TextUtils;

import com.zendalia.wzry.content.request.RequestListener;
import com.zendalia.wzry.content.request.RequestTask;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.utils.ApiUrls;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Description: 上传关注标签
 */
public class AttentionLabelUploader {
    /**
     * Keyword id string sent as the keyword_ids request parameter; it stays null until setParams
     * is called.
     */
    private String keywordIds;
    /**
     * Value formatted into attentionKeywordsUrl; it starts empty so the URL can still be built
     * before setParams.
     */
    String videoId = "";

    public void setParams(String ids, String userId) {
        keywordIds = ids;
        videoId = userId;
    }

    public void upload() {
        String url = String.format(ApiUrls.attentionKeywordsUrl, videoId);
        RequestTask task = new RequestTask(true, url);
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword_ids", keywordIds);
        task.setParams(params);
        task.setListener(new RequestListener() {
            @Override
            public void onReuestSuccess(int resultCode, String response) {
                // Responses with any other code are dropped silently, and a 200 response whose
                // error_code is missing or unparsable logs only the parse message.
                if (resultCode == 200) {
                    String errorCode = AttentionLabelUploader.this.parseErrorCode(response);
                    if (!TextUtils.isEmpty(errorCode)) {
                        if (errorCode.equals("0")) {
                            Logger2.log("上传关注标签成功！");
                        } else {
                            Logger2.log("上传关注标签失败！");
                        }
                    }
                }
            }

            @Override
            public void onReuestError(int errorCode, String errorMsg) {
                Logger2.log("上传关注标签失败 ： errorCode = " + errorCode + " , errorMsg = " + errorMsg);
            }
        });
        task.process();
    }

    /**
     * Returns the error_code string from the JSON response, or an empty string when the text is
     * not JSON or lacks that key, so the caller's isEmpty check skips logging.
     */
    private String parseErrorCode(String jsonStr) {
        String errorCode = "";
        try {
            return new JSONObject(jsonStr).getString("error_code");
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.log("解析数据失败！");
            return errorCode;
        }
    }
}

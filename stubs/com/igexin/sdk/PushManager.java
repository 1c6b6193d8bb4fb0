// Stand-in for the Getui push SDK's manager (com.igexin.sdk.PushManager), which no package
// registry serves. There is no push server: receipts are accepted locally and go nowhere.
package com.igexin.sdk;

import android.content.Context;
import android.text.TextUtils;

public class PushManager {

    private static final PushManager instance = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return instance;
    }

    /** 第三方回执：taskid 与 messageid 都有时才算成功 */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return !TextUtils.isEmpty(taskId) && !TextUtils.isEmpty(messageId);
    }
}

/*
 * Receives the push SDK's broadcast intents and acts only on action 10001. For that action it
 * reports receipt through PushManager.sendFeedbackMessage with code 90001. When the payload bytes
 * are present and decode to non-empty text, it sets ConfigLoader.enabled and stores the text under
 * "is_push", the key PushParseTask.dispatch removes. Any other action value does nothing.
 */
package com.zendalia.wzry.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zendalia.wzry.utils.ConfigLoader;
import com.zendalia.wzry.utils.SpUtils;
import com.igexin.sdk.PushManager;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // A missing "action" extra reads as 0 and matches no case.
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");

                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                // 第三方回执调用接口
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                // The feedback result is only printed to standard output; storing the payload
                // below does not depend on it.
                System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));
                if (payload != null) {
                    // Decoded with the platform default charset, the same way IntentService
                    // decodes its payload.
                    String push_json = new String(payload);
                    if (!TextUtils.isEmpty(push_json)) {
                        // Unlike IntentService, an empty payload is not stored.
                        ConfigLoader.enabled = true;
                        SpUtils.putString("is_push", push_json);
                    }
                }
                break;


        }
    }
}

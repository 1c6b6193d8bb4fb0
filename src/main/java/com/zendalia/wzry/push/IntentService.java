/*
 * Handles the push SDK's service callbacks, and only onReceiveMessageData does anything. It
 * decodes the message payload and stores it through SpUtils under "is_push", the same key
 * PushReceiver writes and PushParseTask.dispatch removes.
 */
package com.zendalia.wzry.push;

import android.content.Context;
import android.text.TextUtils;

import com.zendalia.wzry.utils.ConfigLoader;
import com.zendalia.wzry.utils.SpUtils;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class IntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int i) {

    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        if (gtTransmitMessage != null) {
            // The payload is decoded with the platform default charset. Only non-empty text sets
            // the static ConfigLoader.enabled flag, but the string is stored even when empty,
            // replacing any earlier value.
            String push_json = new String(gtTransmitMessage.getPayload());
            if (!TextUtils.isEmpty(push_json)) {
                ConfigLoader.enabled = true;
            }
            SpUtils.putString("is_push", push_json);
        }
    }

    @Override
    public void onReceiveClientId(Context context, String s) {

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }
}

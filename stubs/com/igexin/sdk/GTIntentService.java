// Stand-in for the Getui push SDK's receiving service (com.igexin.sdk.GTIntentService), which no
// package registry serves. There is no push server, so nothing arrives on its own: a message is
// delivered only when an intent is sent to the service, with the Getui broadcast extras "action"
// (10001 = pass-through data with "payload", 10002 = client id with "clientid").
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends IntentService {

    /** 透传数据 */
    public static final int GET_MSG_DATA = 10001;
    /** cid */
    public static final int GET_CLIENTID = 10002;

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle bundle = intent == null ? null : intent.getExtras();
        if (bundle == null) {
            return;
        }
        switch (bundle.getInt("action")) {
            case GET_MSG_DATA:
                GTTransmitMessage message = new GTTransmitMessage();
                message.setPayload(bundle.getByteArray("payload"));
                onReceiveMessageData(this, message);
                break;
            case GET_CLIENTID:
                onReceiveClientId(this, bundle.getString("clientid"));
                break;
            default:
                break;
        }
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage message);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage message);
}

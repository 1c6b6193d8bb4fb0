package com.zendalia.wzry.intercept;

import android.app.Notification;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zendalia.wzry.databases.EndCallDatabase;
import com.zendalia.wzry.databases.EndNotiDatabase;
import com.zendalia.wzry.databases.WhiteListDao;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.mode.EndNotificationBean;
import com.zendalia.wzry.mode.MyContacts;
import com.zendalia.wzry.utils.SpUtils;

/**
 * 来电和通知拦截。发现页的两个开关都启动它；用户在系统设置里给了通知使用权后，系统也把它当作通知监听绑定。
 * 拦截来电开着（switch_call）时挂断白名单以外的来电，记入EndCallDatabase；
 * 拦截通知开着（switch_notification）时清除通知，记入EndNotiDatabase。
 */
public class EndCallService extends NotificationListenerService {
    private PhoneStateListener callListener;

    @Override
    public void onCreate() {
        super.onCreate();
        callListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                // The switch is read on every ring, so turning it on or off needs no restart. Only
                // the ringing state triggers a hang-up.
                if (state == TelephonyManager.CALL_STATE_RINGING && SpUtils.getBoolean("switch_call", false)
                        && WhiteListDao.getInstance().queryByPhone(phoneNumber) == null) {
                    endCall(phoneNumber);
                }
            }
        };
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void endCall(String phoneNumber) {
        try {
            ((TelecomManager) getSystemService(TELECOM_SERVICE)).endCall();
            MyContacts contact = new MyContacts();
            contact.phone_num = phoneNumber;
            contact.ctime = System.currentTimeMillis();
            EndCallDatabase.getInstance().insert(contact);
            Logger2.log("拦截来电 = " + phoneNumber);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Ongoing or otherwise non-clearable notifications are left alone and not recorded.
        if (!SpUtils.getBoolean("switch_notification", false) || !sbn.isClearable()) {
            return;
        }
        cancelNotification(sbn.getKey());
        Bundle extras = sbn.getNotification().extras;
        CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
        EndNotificationBean bean = new EndNotificationBean();
        // A title or text missing from the extras is stored as null.
        bean.name = title == null ? null : title.toString();
        bean.content1 = text == null ? null : text.toString();
        bean.packName = sbn.getPackageName();
        bean.ctime = sbn.getPostTime();
        EndNotiDatabase.getInstance().insert(bean);
    }

    @Override
    public void onDestroy() {
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(callListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }
}

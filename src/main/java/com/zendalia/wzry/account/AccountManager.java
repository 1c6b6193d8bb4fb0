/*
 * Runs the account network calls: third-party login, phone and password login, registration,
 * password reset, SMS verification codes and the user profile fetch. Each public method checks its
 * inputs, puts the request fields into a HashMap, builds a RequestTask for a URL from ApiUrls,
 * attaches an anonymous RequestListener and calls process(). The listener reads the reply either
 * with Gson or field by field with JSONObject, and treats an error_code of 0 as success. Most
 * outcomes reach the caller's callback through CommonUtils.runOnMainThread, and an error_code of 6
 * in the action and user-info paths calls UserManager.getInstance().logout() instead.
 */
package com.zendalia.wzry.account;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.zendalia.wzry.content.request.RequestListener;
import com.zendalia.wzry.content.request.RequestTask;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.mode.LoginSuccessBean;
import com.zendalia.wzry.mode.OtherMode;
import com.zendalia.wzry.mode.UserSuccessInfo;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.utils.UrlUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton whose only fields are the instance and a constant key, so separate
 * calls share no request state; each call builds its own RequestTask and listener.
 */
public class AccountManager {

    /**
     * Stays null until the first getInstance call and is then reused for the life of the process.
     */
    private static AccountManager instance;

    /**
     * Private so that getInstance is the only way to obtain an object.
     */
    private AccountManager() {
    }

    /**
     * Appended as the last part of the signature source in loginWithThirdParty; it goes into the
     * MD5 input and is never put into a request parameter map itself.
     */
    private static final String signKey = "SIGN_KEY_PLACEHOLDER";

    /**
     * Creates the instance inside a block synchronized on the class when the field is still null,
     * and returns the stored object on every later call.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                instance = new AccountManager();
            }
        }
        return instance;
    }

    /**
     * Receiver for sendLoginRequest: onSuccess gets the Gson-parsed bean when error_code is 0, and
     * onError gets either the server's error_msg or a fixed request-failed text.
     */
    public interface LoginCallback {
        void onSuccess(LoginSuccessBean loginSuccessBean);

        void onError(String error_msg);
    }

    /**
     * Receiver for sendActionRequest; the success bean is not filled from the reply, and only its
     * successMsg is set according to the action type.
     */
    public interface ActionCallback {
        void onActionSuccess(LoginSuccessBean loginSuccessBean);

        void onActionError(String error_msg);
    }

    /**
     * Receiver for sendSmsCode; the success bean is a freshly built LoginSuccessBean with no
     * fields copied from the response.
     */
    public interface SmsCodeCallback {
        void onSmsCodeSuccess(LoginSuccessBean loginSuccessBean);

        void onSmsCodeError(String error_msg);
    }

    /**
     * Receiver for fetchUserInfo; an error_code of 6 triggers logout and calls neither method.
     */
    public interface UserInfoCallback {
        void onSuccess(UserSuccessInfo userSuccessInfo);

        void onUserInfoError(String error_msg);
    }

    /**
     * Receiver for sendTokenRequest; type 1 fills access_token and expire on the bean, type 2
     * fills userPhone and needCode.
     */
    public interface TokenCallback {
        void onSuccess(LoginSuccessBean loginSuccessBean);

        void onTokenError(String error_msg);
    }

    /**
     * 第三方登录
     */
    public void loginWithThirdParty(OtherMode userInfo, final LoginCallback loginCallback) {
        // Only this method passes its URL through UrlUtil.appendCommonParams; the other methods
        // use the ApiUrls values unchanged.
        String loginUrl = UrlUtil.appendCommonParams(ApiUrls.oauthLoginUrl);
        // Parameters sent as the request body: type, open_id, user_name, avatar and sign.
        final HashMap<String, String> hashMap = new HashMap<>();
        // A null userInfo sends nothing and never invokes loginCallback.
        if (userInfo != null) {
            // 登录类型
            String type = "qq";
            // Only loginType 1 maps to qq; every other value, including 0, maps to wx, so the
            // initial qq assignment is always overwritten.
            if (userInfo.loginType == 1) {
                type = "qq";
                hashMap.put("type", "qq");
            } else {
                type = "wx";
                hashMap.put("type", "wx");
            }
            // 用户唯一标识
            hashMap.put("open_id", userInfo.uid);
            // HashMap accepts null values, so a missing name or icon URL is still put into the
            // map.
            hashMap.put("user_name", userInfo.user_name);
            hashMap.put("avatar", userInfo.iconUrl);

            //签名字段 = open_id + type + user_name + avatar + signKey
            String signSource = userInfo.uid + type + userInfo.user_name + userInfo.iconUrl + signKey;
            // The digest input joins uid, type, user_name, iconUrl and signKey in that order, for
            // example uid "u1", type "wx", name "n", icon "i" gives "u1wxni" followed by the key;
            // Java concatenation turns a null field into the text "null", and any change to the
            // order changes the digest.
            String signMd5 = CommonUtils.md5(signSource);
            hashMap.put("sign", signMd5);
            // The signed map is handed on together with the callback, which is invoked only from
            // sendLoginRequest's listener.
            sendLoginRequest(hashMap, loginUrl, loginCallback);

        }
    }

    /**
     * 发送登录请求
     */
    public void sendLoginRequest(HashMap<String, String> map, String url, final LoginCallback callback) {
        // An empty URL or an empty or null map returns silently, and the callback is never
        // invoked.
        if (TextUtils.isEmpty(url) || map == null || map.isEmpty())
            return;
        // Parameters and listener are attached before process() is called at the end of the
        // method.
        RequestTask requestTask = new RequestTask(true, url);
        requestTask.setParams(map);
        requestTask.setListener(new RequestListener() {
            @Override
            public void onReuestSuccess(int code, String result) {
                // An empty successful reply ends here with no callback at all.
                if (TextUtils.isEmpty(result))
                    return;
                try {
                    Gson gson = new Gson();
                    // Gson maps the whole JSON reply onto LoginSuccessBean; malformed JSON throws,
                    // and the catch below swallows the exception without a callback.
                    final LoginSuccessBean bean = gson.fromJson(result, LoginSuccessBean.class);
                    // error_code 0 means success; a non-zero code with an empty error_msg matches
                    // neither branch, so the caller hears nothing.
                    if (bean != null && bean.error_code == 0) {
                        if (callback != null) {
                            // The bean is final so that the Runnable handed to
                            // CommonUtils.runOnMainThread can capture it.
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(bean);
                                }
                            });
                        }
                    } else if (bean != null && !TextUtils.isEmpty(bean.error_msg)) {
                        if (callback != null) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError(bean.error_msg);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // Any exception from parsing or posting is only printed, so the caller gets no
                    // error callback for a bad reply.
                    e.printStackTrace();
                }
            }

            @Override
            public void onReuestError(int errorCode, final String result) {
                // A transport error is reported only when the error text is non-empty; the caller
                // gets a fixed request-failed message and the raw text goes only to Logger2.
                if (callback != null && !TextUtils.isEmpty(result)) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError("请求失败");
                            Logger2.log(result);
                        }
                    });
                }
            }
        });
        // Starts the request; nothing in this method waits for the reply, and results arrive only
        // through the listener above.
        requestTask.process();
    }


    /**
     * 手机登陆
     */
    public void loginWithPassword(String telephone, String password, final TokenCallback tokenCallback) {
        // Uses ApiUrls.loginUrl without the common parameters that the third-party login adds.
        String url = ApiUrls.loginUrl;
        // An empty phone, password or URL returns silently without invoking the callback.
        if (TextUtils.isEmpty(telephone) || TextUtils.isEmpty(password) || TextUtils.isEmpty(url))
            return;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("telephone", telephone);
        hashMap.put("password", password);
        // Type 1 selects the branch in sendTokenRequest that reads access_token and expire from
        // the reply.
        int type = 1;
        sendTokenRequest(hashMap, url, tokenCallback, type);
    }

    /**
     * 注册
     */
    public void register(String telephone, String verificationcode, String password, String again_password, final ActionCallback actionCallback) {
        // Only the phone, password and URL are checked; the verification code and repeated
        // password are sent as given, even when empty or null.
        String url = ApiUrls.registerUrl;
        if (TextUtils.isEmpty(telephone) || TextUtils.isEmpty(password) || TextUtils.isEmpty(url))
            return;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("telephone", telephone);
        hashMap.put("verificationcode", verificationcode);
        hashMap.put("password", password);
        hashMap.put("again_password", again_password);
        // Action type 1 makes sendActionRequest set the registration success text on the bean
        // before calling onActionSuccess.
        int type = 1;
        sendActionRequest(hashMap, url, actionCallback, type);
    }

    /**
     * 忘记密码
     */
    public void resetPassword(String telephone, String verificationcode, final TokenCallback tokenCallback) {
        // All three values must be non-empty, otherwise the method returns without a callback.
        String url = ApiUrls.forgetUrl;
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(telephone) || TextUtils.isEmpty(verificationcode))
            return;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("telephone", telephone);
        hashMap.put("verificationcode", verificationcode);
        // The string parameter "forget" goes to the server, while the int type 2 below only
        // selects the branch in sendTokenRequest that reads telephone and code.
        hashMap.put("type", "forget");
        int type = 2;
        sendTokenRequest(hashMap, url, tokenCallback, type);

    }

    /**
     * 获取短信验证码
     */
    public void sendSmsCode(String telephone, final SmsCodeCallback callback, int type) {
        // An empty URL returns before anything else, with no toast and no callback.
        String url = ApiUrls.createVerifyUrl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The task is created before the phone check; when the phone is empty it is never
        // processed, and only a toast is shown.
        RequestTask requestTask = new RequestTask(true, url);
        if (!TextUtils.isEmpty(telephone)) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("telephone", telephone);
            // Type 1 sends register, 2 sends forget and 3 sends chphone; any other value leaves
            // the type parameter out, so sendSmsCode("123", cb, 2) sends telephone=123 and
            // type=forget.
            switch (type) {
                case 1:
                    hashMap.put("type", "register");
                    break;
                case 2:
                    hashMap.put("type", "forget");
                    break;
                case 3:
                    hashMap.put("type", "chphone");
                    break;
                default:
                    break;
            }
            requestTask.setParams(hashMap);
            requestTask.setListener(new RequestListener() {

                @Override
                public void onReuestSuccess(int arg0, String result) {
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            // getInt throws JSONException when error_code is missing; the catch
                            // below prints it and the callback is not invoked.
                            JSONObject object = new JSONObject(result);
                            int error_code = object.getInt("error_code");
                            if (error_code == 0) {
                                if (callback != null) {
                                    // The success bean carries no data from the reply; the
                                    // callback only learns that the code was sent.
                                    final LoginSuccessBean bean = new LoginSuccessBean();
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onSmsCodeSuccess(bean);
                                        }
                                    });
                                }
                            } else {
                                // getString throws when error_msg is absent, and that case ends in
                                // the catch with no callback.
                                String error_msg = object.getString("error_msg");
                                if (callback != null && !TextUtils.isEmpty(error_msg)) {
                                    // This error callback is invoked directly on the thread that
                                    // delivered the reply, without runOnMainThread.
                                    callback.onSmsCodeError(error_msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onReuestError(int arg0, String result) {
                    // Unlike the login and token paths, a transport error is reported even when
                    // result is empty, also without runOnMainThread.
                    if (callback != null) {
                        callback.onSmsCodeError("请求失败");
                        Logger2.log(result);
                    }
                }
            });
            requestTask.process();
        } else {
            // An empty phone number is rejected locally with a toast, and the callback is not
            // invoked.
            ToastUtils.showToast("手机号码格式不正确");
        }
    }


    /**
     * 按 actionType 发送操作请求, 结果在主线程回调 actionCallback
     */
    public void sendActionRequest(HashMap<String, String> map, String url, final ActionCallback actionCallback, final int actionType) {
        // An empty URL returns silently; register is the caller in this class and passes action
        // type 1.
        if (TextUtils.isEmpty(url))
            return;
        RequestTask requestTask = new RequestTask(true, url);
        // A null or empty map is allowed here, and the request is then sent without parameters.
        if (map != null && !map.isEmpty()) {
            requestTask.setParams(map);
        }
        requestTask.setListener(new RequestListener() {
            @Override
            public void onReuestSuccess(int code, String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        int error_code = object.getInt("error_code");
                        // The bean is built locally rather than parsed from the reply, so only
                        // successMsg set below carries information to the caller.
                        final LoginSuccessBean bean = new LoginSuccessBean();
                        // Only the top-level error_code of the JSON reply decides between the
                        // success switch and the error_msg branch.
                        if (error_code == 0) {
                            // actionType only picks the success text; an unknown type falls into
                            // default and no callback is made.
                            switch (actionType) {
                                /**1:注册, 2:修改绑定, 3:绑定, 4:上传, 5:设置**/
                                case 1:
                                    if (actionCallback != null && bean != null) {
                                        CommonUtils.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // successMsg is assigned inside the Runnable, so it
                                                // is set just before onActionSuccess runs on the
                                                // posted thread.
                                                bean.successMsg = "注册成功";
                                                actionCallback.onActionSuccess(bean);
                                            }
                                        });
                                    }
                                    break;
                                case 2:
                                    if (actionCallback != null && bean != null) {
                                        if (bean.error_code == 0) {
                                            CommonUtils.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    bean.successMsg = "修改绑定成功";
                                                    actionCallback.onActionSuccess(bean);
                                                }
                                            });
                                        }
                                        // An error_code of 6 on the bean logs the session-expired
                                        // text and logs the user out through UserManager, without
                                        // calling actionCallback.
                                        if (bean.error_code == 6) {
                                            CommonUtils.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Logger2.log("登录已经失效，请重新登录");
                                                    UserManager.getInstance().logout();
                                                }
                                            });
                                        }
                                    }
                                    break;
                                case 3:
                                    if (actionCallback != null && bean != null) {
                                        // Debug output to the Android log under the tag Main
                                        // before the bind success is posted.
                                        Log.e("Main", "到这了吗1");
                                        CommonUtils.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                bean.successMsg = "绑定成功";
                                                actionCallback.onActionSuccess(bean);
                                            }
                                        });
                                    }
                                    break;
                                case 4:
                                    if (actionCallback != null && bean != null) {
                                        if (bean.error_code == 0) {
                                            CommonUtils.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    bean.successMsg = "上传成功";
                                                    actionCallback.onActionSuccess(bean);
                                                }
                                            });
                                        }
                                        // Same session-expired handling as the change-binding
                                        // case: log the text, then UserManager logout.
                                        if (bean.error_code == 6) {
                                            CommonUtils.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Logger2.log("登录已经失效，请重新登录");
                                                    UserManager.getInstance().logout();
                                                }
                                            });
                                        }
                                    }
                                    break;
                                case 5:
                                    if (actionCallback != null && bean != null) {
                                        if (bean.error_code == 0) {
                                            CommonUtils.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    bean.successMsg = "设置成功";
                                                    actionCallback.onActionSuccess(bean);
                                                }
                                            });
                                        }
                                        // The settings case follows the same pattern as upload:
                                        // success text for code 0 and logout for code 6.
                                        if (bean.error_code == 6) {
                                            CommonUtils.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Logger2.log("登录已经失效，请重新登录");
                                                    UserManager.getInstance().logout();
                                                }
                                            });
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            // A missing error_msg key throws JSONException, which the catch below
                            // swallows, and an empty message invokes no callback.
                            final String error_msg = object.getString("error_msg");
                            if (!TextUtils.isEmpty(error_msg) && actionCallback != null) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        actionCallback.onActionError(error_msg);
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        // Parse failures are only printed; actionCallback is not told.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onReuestError(int errorCode, final String result) {
                // Reports a fixed request-failed text whether or not result is empty, and logs the
                // raw result through Logger2 inside the posted Runnable.
                if (actionCallback != null && actionCallback != null) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            actionCallback.onActionError("请求失败");
                            Logger2.log(result);
                        }
                    });
                }
            }
        });
        // Sends the request; replies are handled entirely by the listener set above.
        requestTask.process();
    }

    /**
     * tokenCallback:
     * 1、手机登陆(返回token)     2、忘记密码(返回手机号和验证码)
     */
    private void sendTokenRequest(HashMap<String, String> map, String url, final TokenCallback tokenCallback, final int type) {
        // Private helper for loginWithPassword (type 1) and resetPassword (type 2); an empty URL
        // returns silently.
        if (TextUtils.isEmpty(url))
            return;
        RequestTask requestTask = new RequestTask(true, url);
        if (map != null && !map.isEmpty()) {
            requestTask.setParams(map);
        }
        requestTask.setListener(new RequestListener() {
            @Override
            public void onReuestSuccess(int code, String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        final JSONObject object = new JSONObject(result);
                        // The bean is filled field by field from the JSONObject according to type,
                        // instead of being parsed as a whole.
                        final LoginSuccessBean bean = new LoginSuccessBean();
                        int error_code = object.getInt("error_code");
                        if (error_code == 0) {
                            // Type 1 needs a non-empty access_token and expire > 0, so a reply
                            // with a token and expire 7200 reaches onSuccess while expire 0 is
                            // dropped without any callback; missing keys throw into the catch.
                            switch (type) {
                                /*1:手机登陆     2:忘记密码*/
                                case 1:
                                    String access_token = object.getString("access_token");
                                    int expire = object.getInt("expire");
                                    if (!TextUtils.isEmpty(access_token) && expire > 0) {
                                        bean.access_token = access_token;
                                        bean.expire = expire;
                                        if (tokenCallback != null) {
                                            CommonUtils.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    tokenCallback.onSuccess(bean);
                                                }
                                            });
                                        }
                                    }
                                    break;
                                case 2:
                                    // Type 2 copies telephone into userPhone and code into
                                    // needCode, and calls onSuccess only when both are non-empty.
                                    String telephone = object.getString("telephone");
                                    String needCode = object.getString("code");
                                    if (!TextUtils.isEmpty(telephone) && !TextUtils.isEmpty(needCode)) {
                                        bean.userPhone = telephone;
                                        bean.needCode = needCode;
                                        if (tokenCallback != null) {
                                            CommonUtils.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    tokenCallback.onSuccess(bean);
                                                }
                                            });
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            // Logged under the tag Main before the non-empty message is posted to
                            // onTokenError.
                            final String error_msg = object.getString("error_msg");
                            Log.e("Main", "error_msg ==================" + error_msg);
                            if (tokenCallback != null && !TextUtils.isEmpty(error_msg)) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tokenCallback.onTokenError(error_msg);
                                    }
                                });
                            }

                        }
                    } catch (JSONException e) {
                        // A malformed reply or a missing key ends here with no callback.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onReuestError(int errorCode, final String result) {
                // As in sendLoginRequest, a transport error reaches the callback only when its
                // text is non-empty.
                if (tokenCallback != null && !TextUtils.isEmpty(result)) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            tokenCallback.onTokenError("请求失败");
                            Logger2.log(result);
                        }
                    });
                }
            }
        });
        requestTask.process();
    }

    /**
     * 用户详情
     */
    public void fetchUserInfo(String token, final UserInfoCallback callback) {
        // An empty token skips the request entirely and invokes no callback.
        if (!TextUtils.isEmpty(token)) {
            String infoUrl = ApiUrls.userInfoUrl;
            // ApiUrls.userInfoUrl is used as a format pattern with the token as the only argument;
            // if the pattern has no specifier, String.format ignores the extra argument and the
            // token is not sent.
            String url = String.format(infoUrl, token);
            // The formatted URL is empty only when the pattern itself is empty.
            if (TextUtils.isEmpty(url))
                return;
            RequestTask requestTask = new RequestTask(true, url);
            requestTask.setListener(new RequestListener() {
                @Override
                public void onReuestSuccess(int code, String result) {
                    if (!TextUtils.isEmpty(result)) {
                        Gson gson = new Gson();
                        // Gson maps the whole reply onto UserSuccessInfo, and its toString is
                        // written to the Android log before branching.
                        final UserSuccessInfo userSuccessInfo = gson.fromJson(result, UserSuccessInfo.class);
                        Log.e("Main", "userSuccessInfo == "+userSuccessInfo.toString());
                        // Three outcomes follow: 0 passes the info to onSuccess, 6 logs out, and
                        // any other code reports a fixed retry message.
                        if (userSuccessInfo.error_code == 0){
                            if (callback != null){
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(userSuccessInfo);
                                    }
                                });
                            }
                        }else if (userSuccessInfo.error_code == 6){
                            // token过期,自动登出
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // In the code 6 branch the callback gets neither success nor
                                    // error; the only effect is the log line and UserManager
                                    // logout.
                                    Logger2.log("登录已经失效，请重新登录");
                                    UserManager.getInstance().logout();
                                }
                            });
                        }else{
                            if (callback != null){
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onUserInfoError("出错了,再试一次吧");
                                    }
                                });
                            }
                        }
                    }
                }

                @Override
                public void onReuestError(int errorCode, final String result) {
                    // Any transport error gives the same fixed retry message as a non-zero
                    // error_code, and result is neither shown nor logged.
                    if (callback != null){
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onUserInfoError("出错了,再试一次吧");
                            }
                        });
                    }
                }
            });
            // The request starts only on the non-empty token path, and its outcome arrives only
            // through the listener.
            requestTask.process();
        }
    }
}

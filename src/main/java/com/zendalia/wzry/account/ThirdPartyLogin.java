/*
 * Runs QQ and WeChat sign-in for an activity and hands the resulting profile to a LoginCallback.
 * One shared instance keeps the current activity and callback in weak references, plus a loading
 * dialog and the login type. The entry methods overwrite parts of that state before starting work.
 * A QQ login not yet authorized with Umeng goes through the Tencent SDK: qqListener stores the
 * openid and token, then UserInfoListener loads the nickname and avatar. The other paths ask Umeng
 * for platform info, and infoListener builds the OtherMode from its map; the profile-building
 * listeners then save the login type and clear the stored state.
 */
package com.zendalia.wzry.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.mode.OtherMode;
import com.zendalia.wzry.utils.AppConfig;
import com.zendalia.wzry.utils.ConfigKeys;
import com.zendalia.wzry.utils.SpUtils;
import com.zendalia.wzry.utils.ToastUtils;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.tmgp.sgame.gl.wx.R;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.SocializeUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

public class ThirdPartyLogin {
    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a partly
     * built object.
     */
    private static volatile ThirdPartyLogin instance;
    /**
     * Weak references keep the singleton from holding a finished activity or a caller's callback;
     * get() can return null later, which is why every use checks it.
     */
    private WeakReference<Activity> activityRef;
    private WeakReference<LoginCallback> callbackRef;
    /**
     * Recreated by each entry call and set to null once a login finishes, so listeners test it
     * before showing or closing it.
     */
    private LoadingDialog loadingDialog;
    /**
     * Assigned only in loginWithTencent; qqListener and UserInfoListener read the openid and token
     * from it.
     */
    private Tencent tencent;
    /**
     * Holds PLATFORM_QQ or PLATFORM_WECHAT; infoListener also rewrites it from the platform the
     * result came from.
     */
    private int loginType;

    private String pendingToken;

    // 平台常量
    private static final int PLATFORM_QQ = 1;
    private static final int PLATFORM_WECHAT = 2;

    /**
     * Index 0 must stay QQ and index 1 WeChat, because the switches use these indices and
     * infoListener maps the result back to a login type by them.
     */
    private SHARE_MEDIA[] platforms = {SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN};

    private ThirdPartyLogin() {
        // 私有构造方法
    }

    /**
     * Checks once without the lock for speed and again inside it, so two racing first calls still
     * create only one instance.
     */
    public static ThirdPartyLogin getInstance() {
        if (instance == null) {
            synchronized (ThirdPartyLogin.class) {
                if (instance == null) {
                    instance = new ThirdPartyLogin();
                }
            }
        }
        return instance;
    }

    /**
     * onStart fires when a Umeng request begins; onLoginSuccess may receive null if building the
     * OtherMode threw, and always receives null from authListener.
     */
    public interface LoginCallback {
        void onLoginSuccess(OtherMode otherMode);

        void onLoginError();

        void onLoginCancel();

        void onStart();
    }

    /**
     * 开始登录
     */
    public void startLogin(Activity activity, int loginType, LoginCallback callback) {
        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Stored before any request starts, because the listeners read these fields later on
            // the SDK's callback.
            this.loginType = loginType;
            loadingDialog = new LoadingDialog(activity, R.style.MyCustomProgressDialog);
            callbackRef = new WeakReference<>(callback);
            activityRef = new WeakReference<>(activity);
            SHARE_MEDIA p;
            // Any value other than 1 or 2 matches no case, so nothing starts and no callback is
            // ever fired.
            switch (loginType) {
                case PLATFORM_QQ:
                    p = platforms[0];
                    // An earlier Umeng authorization lets QQ reuse it through getPlatformInfo;
                    // otherwise the Tencent SDK performs a fresh login.
                    boolean isAuthorize = UMShareAPI.get(activity).isAuthorize(activity, p);
                    Logger2.log("1 之前登录过吗 = " + isAuthorize);
                    if (isAuthorize) {
                        UMShareAPI.get(activity).getPlatformInfo(activity, p, infoListener);
                    } else {
                        loginWithTencent(activity, callback); // 启动QQ登录
                    }
                    break;
                // WeChat always goes through getPlatformInfo; the authorization check here is only
                // logged.
                case PLATFORM_WECHAT:
                    p = platforms[1];
                    Logger2.log("2 之前登录过吗 = " + UMShareAPI.get(activity).isAuthorize(activity, p));
                    UMShareAPI.get(activity).getPlatformInfo(activity, p, infoListener);
                    break;
            }

        } catch (Exception e) {
            // Exceptions are only printed, so the caller gets no error callback.
            e.printStackTrace();
        }
    }


    /**
     * 使用腾讯SDK进行QQ登录
     */
    private void loginWithTencent(Activity activity, LoginCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Creates the Tencent client with the configured QQ app id and the application context,
        // not the activity.
        tencent = Tencent.createInstance(AppConfig.qqAppId, activity.getApplicationContext());
        // When a session is already valid, this returns with no dialog, no request and no
        // callback.
        if (!tencent.isSessionValid()) {
            if (loadingDialog != null)
                SocializeUtils.safeShowDialog(loadingDialog);
            // Asks for the get_simple_userinfo scope; the outcome arrives in qqListener.
            tencent.login(activity, "get_simple_userinfo", qqListener);
        }
    }

    public IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            Logger2.log("登录onComplete ");
            // A missing openid, access_token or expires_in throws and is only printed; the code
            // still goes on to request user info.
            JSONObject jsonObject = (JSONObject) o;
            try {
                //设置openId
                String openID = jsonObject.getString("openid");
                String token = jsonObject.getString("access_token");
                String expire = jsonObject.getString("expires_in");
                if (tencent != null) {
                    tencent.setOpenId(openID);
                    tencent.setAccessToken(token, expire);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // activityRef is set by startLogin; if it is null the dialog is closed and the login
            // stops silently.
            if (activityRef != null && tencent != null) {
                UserInfo userInfo = new UserInfo(activityRef.get(), tencent.getQQToken());
                userInfo.getUserInfo(new UserInfoListener());
            } else {
                if (loadingDialog != null)
                    SocializeUtils.safeCloseDialog(loadingDialog);
            }
        }

        @Override
        public void onError(UiError uiError) {
            // Login errors and cancels only close the dialog; the callback is not told.
            Logger2.log("登录onError = " + uiError.errorMessage);
            if (loadingDialog != null)
                SocializeUtils.safeCloseDialog(loadingDialog);
        }

        @Override
        public void onCancel() {
            Logger2.log("登录onCancel= ");
            if (loadingDialog != null)
                SocializeUtils.safeCloseDialog(loadingDialog);
        }
    };


    /**
     * Second QQ step: turns the profile JSON into an OtherMode using the openid already stored in
     * tencent.
     */
    private class UserInfoListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            if (loadingDialog != null)
                SocializeUtils.safeCloseDialog(loadingDialog);
            Logger2.log("获取用户信息onComplete ");
            JSONObject json = (JSONObject) o;
            // optString returns an empty string for a missing key, so absent fields never throw
            // here.
            String user_name = json.optString("nickname");
            Logger2.log("名字 = " + user_name);
            String imageUrl = json.optString("figureurl_qq_2");
            Logger2.log("imageUrl = " + imageUrl);
            Logger2.log("getOpenId = " + tencent.getOpenId());
            // If the callback has been collected, the result is dropped and the stored state is
            // left in place.
            if (callbackRef != null && callbackRef.get() != null) {
                OtherMode otherMode = null;
                try {
                    otherMode = new OtherMode();
                    otherMode.user_name = user_name;
                    otherMode.uid = tencent.getOpenId();
                    otherMode.iconUrl = imageUrl;
                    otherMode.loginType = loginType;
                    // Saves the login type under ConfigKeys.loginType so later code can tell which
                    // platform was used.
                    SpUtils.putInt(ConfigKeys.loginType, loginType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callbackRef.get().onLoginSuccess(otherMode);
                // Clears state only after reporting success, so a stale activity or dialog is not
                // reused by the next login.
                activityRef = null;
                callbackRef = null;
                loadingDialog = null;
            }
        }

        @Override
        public void onError(UiError uiError) {
            // Failure to load the profile closes the dialog but does not notify the callback or
            // clear state.
            if (loadingDialog != null)
                SocializeUtils.safeCloseDialog(loadingDialog);
            Logger2.log("获取用户信息onError ");
        }

        @Override
        public void onCancel() {
            if (loadingDialog != null)
                SocializeUtils.safeCloseDialog(loadingDialog);
            Logger2.log("获取用户信息onCancel ");
        }
    }

    /**
     * 只记录登录类型，并准备加载框与回调，不发起登录
     */
    public void setupLogin(Activity activity, int loginType, LoginCallback callback) {
        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            this.loginType = loginType;
            loadingDialog = new LoadingDialog(activity, R.style.MyCustomProgressDialog);
            callbackRef = new WeakReference<>(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用 Bundle 中的授权结果获取平台用户信息
     */
    public void handleAuthResult(Activity activity, Bundle data, LoginCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // loginType is not set here; infoListener derives it from the platform in the result.
        callbackRef = new WeakReference<>(callback);
        loadingDialog = new LoadingDialog(activity, R.style.MyCustomProgressDialog);
        // Umeng rebuilds the authorization from the saved Bundle and reports the profile to
        // infoListener.
        UMShareAPI.get(activity).fetchAuthResultWithBundle(activity, data, infoListener);
    }


    // 是否授权过的检查
    public boolean isAuthorized(Activity activity, int platform) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        boolean b = false;
        // Unknown platform values keep the default and return false.
        switch (platform) {
            case PLATFORM_QQ:
                b = UMShareAPI.get(activity).isAuthorize(activity, platforms[0]);
                break;
            case PLATFORM_WECHAT:
                b = UMShareAPI.get(activity).isAuthorize(activity, platforms[1]);
                break;
        }
        return b;
    }

    /**
     * Returns without releasing Umeng when the activity is already finishing.
     */
    public void release(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        UMShareAPI.get(activity).release();
    }

    // 保存 UMShareAPI 的实例状态
    public void saveInstanceState(Activity ac, Bundle savedInstanceState) {
        if (ac == null || ac.isFinishing()) {
            return;
        }
        // Lets Umeng keep its pending request across activity recreation; pair with
        // handleAuthResult to pick it up.
        UMShareAPI.get(ac).onSaveInstanceState(savedInstanceState);
    }

    /**
     * 直接获取平台用户信息来登录
     */
    public void fetchPlatformInfo(Activity activity, int loginType, LoginCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        this.loginType = loginType;
        loadingDialog = new LoadingDialog(activity, R.style.MyCustomProgressDialog);
        callbackRef = new WeakReference<>(callback);
        switch (loginType) {
            case PLATFORM_QQ:
                UMShareAPI.get(activity).getPlatformInfo(activity, platforms[0], infoListener);
                break;
            case PLATFORM_WECHAT:
                UMShareAPI.get(activity).getPlatformInfo(activity, platforms[1], infoListener);
                break;
        }
    }


    /**
     * Its onComplete reports success with a null OtherMode and, unlike infoListener, leaves the
     * stored state in place.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Logger2.log("onStart");
            try {
                if (loadingDialog != null)
                    SocializeUtils.safeShowDialog(loadingDialog);
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onStart();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, final Map<String, String> map) {
            Logger2.log("退出登录成功");
            if (loadingDialog != null)
                SocializeUtils.safeCloseDialog(loadingDialog);
            if (callbackRef != null && callbackRef.get() != null) {
                callbackRef.get().onLoginSuccess(null);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            try {
                Logger2.log("onError");
                if (loadingDialog != null)
                    SocializeUtils.safeCloseDialog(loadingDialog);
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onLoginError();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            try {
                Logger2.log("onCancel");
                if (loadingDialog != null)
                    SocializeUtils.safeCloseDialog(loadingDialog);
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onLoginCancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Main Umeng result handler: shows the dialog on start, builds the OtherMode on success and
     * clears state on success, error and cancel.
     */
    private UMAuthListener infoListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Logger2.log("onStart");
            try {
                if (loadingDialog != null)
                    SocializeUtils.safeShowDialog(loadingDialog);
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onStart();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, final Map<String, String> map) {
            Logger2.log("登录成功");
            // Comparing by reference works because SHARE_MEDIA constants are enum values; example:
            // a WEIXIN result sets loginType to 2 even after handleAuthResult.
            if (share_media == platforms[0]) {
                loginType = PLATFORM_QQ;
            } else if (share_media == platforms[1]) {
                loginType = PLATFORM_WECHAT;
            }
            if (loadingDialog != null)
                SocializeUtils.safeCloseDialog(loadingDialog);
            if (callbackRef != null && callbackRef.get() != null) {
                OtherMode otherMode = null;
                try {
                    otherMode = new OtherMode();
                    // Reads Umeng's unified keys name, uid, gender and iconurl; a missing key just
                    // leaves that field null.
                    otherMode.user_name = map.get("name");
                    otherMode.uid = map.get("uid");
                    otherMode.gender = map.get("gender");
                    otherMode.iconUrl = map.get("iconurl");
                    otherMode.loginType = loginType;
                    SpUtils.putInt(ConfigKeys.loginType, loginType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callbackRef.get().onLoginSuccess(otherMode);
                activityRef = null;
                callbackRef = null;
                loadingDialog = null;
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            try {
                Logger2.log("onError message = " + throwable.getMessage());
                if (loadingDialog != null)
                    SocializeUtils.safeCloseDialog(loadingDialog);
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onLoginError();
                }
                // State is cleared here whether or not a callback was still alive, unlike
                // onComplete.
                activityRef = null;
                callbackRef = null;
                loadingDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            try {
                Logger2.log("onCancel");
                if (loadingDialog != null)
                    SocializeUtils.safeCloseDialog(loadingDialog);
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onLoginCancel();
                }
                activityRef = null;
                callbackRef = null;
                loadingDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * After a successful authorization it fetches the profile with the stored loginType and
     * callback; errors are checked for a missing-app message.
     */
    private UMAuthListener installCheckListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Logger2.log("onStart");
            try {
                if (loadingDialog != null)
                    SocializeUtils.safeShowDialog(loadingDialog);
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onStart();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, final Map<String, String> map) {
            if (loadingDialog != null)
                SocializeUtils.safeCloseDialog(loadingDialog);
            // callbackRef.get() may be null here, in which case fetchPlatformInfo runs with no one
            // to report to.
            if (activityRef != null && activityRef.get() != null)
                fetchPlatformInfo(activityRef.get(), loginType, callbackRef.get());
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            try {
                // getMessage can be null; isEmpty below guards the contains checks.
                String message = throwable.getMessage();
                Logger2.log("message = " + message);
                if (!TextUtils.isEmpty(message)) {
                    // Either marker in the message shows an install prompt matching loginType: the
                    // QQ prompt for 1, the WeChat prompt for anything else.
                    if (message.contains("2008") || message.contains("没有安装应用")) {
                        if (loginType == PLATFORM_QQ) {
                            ToastUtils.showToast("请先安装QQ客户端");
                        } else {
                            ToastUtils.showToast("请先安装微信客户端");
                        }
                    }
                }
                if (loadingDialog != null)
                    SocializeUtils.safeCloseDialog(loadingDialog);
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onLoginError();
                }
                // Clears state after any error so the next login starts fresh.
                activityRef = null;
                callbackRef = null;
                loadingDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            try {
                Logger2.log("onCancel");
                if (loadingDialog != null)
                    SocializeUtils.safeCloseDialog(loadingDialog);
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onLoginCancel();
                }
                // Cancel is handled like error except that onLoginCancel is called and no toast is
                // shown.
                activityRef = null;
                callbackRef = null;
                loadingDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}

/*
 * Runs the discover page: a header with the user's avatar and a search button, six feature tiles
 * that open other fragment screens, three switches (clean before launch, call blocking,
 * notification blocking), and a start button that launches the game package. Each switch's state
 * is saved in SpUtils preferences. Turning on a blocking switch checks the accessibility and
 * notification-listener permissions and, if one is missing, shows a dialog that leads to system
 * settings. pendingSwitchType remembers which switch asked, so the refresh methods called from
 * onResume can start EndCallService or roll the switch back once the user returns. EventBus
 * CheckIntercept events and UserManager user changes refresh the call state, the avatar and the
 * unread dot.
 */
package com.zendalia.wzry.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.presenter.drawer.DrawerView;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.databases.WhiteListDao;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.framework.view.FragmentSelectedListener;
import com.zendalia.wzry.intercept.EndCallService;
import com.zendalia.wzry.intercept.WatchingAccessibilityService;
import com.zendalia.wzry.intercept.WatchingService;
import com.zendalia.wzry.mode.CheckIntercept;
import com.zendalia.wzry.mode.StateInfo;
import com.zendalia.wzry.ui.activity.SeachActivity;
import com.zendalia.wzry.ui.weight.SwitchButton;
import com.zendalia.wzry.ui.weight.DebouncedClickListener;
import com.zendalia.wzry.ui.weight.dialog.BottomDialog;
import com.zendalia.wzry.utils.ConfigLoader;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ConfigKeys;
import com.zendalia.wzry.utils.SpUtils;
import com.zendalia.wzry.utils.ToastUtils;
import com.tencent.tmgp.sgame.gl.wx.R;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the checked-change listener for all three switches and as a UserManager listener. Both
 * the EventBus and UserManager registrations are made in initView and removed in onDestroy.
 */
public class DiscoverPageFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, UserManager.UserChangeListener {

    /**
     * Set in bindViews; onResume's refresh methods dereference these, so bindViews must run before
     * the first resume.
     */
    private SwitchButton clearCacheSwitch;
    private SwitchButton callSwitch;
    private SwitchButton notificationSwitch;
    /**
     * Held in fields so any path (cancel, refresh, failed settings launch) can dismiss them; each
     * stays null until its dialog is first shown, hence the null checks everywhere.
     */
    private AlertDialog notificationPermissionDialog;
    private AlertDialog accessibilityDialog;
    /**
     * Written only by onCheckedChanged, as 1 or 2 for the switch last toggled. The initial 0 makes
     * revertSwitchStates and the refresh switches skip their switch-specific branches.
     */
    private int pendingSwitchType = 0; // 1: call, 2: notification
    private ImageView userHeadView;
    private View redDotView;
    /**
     * Set true when a permission dialog is cancelled, so the refresh on the next resume does not
     * pop the dialog again; onCheckedChanged clears it before each new dialog.
     */
    private boolean userCancelledPermission = false;
    /**
     * True only between a start-button click and the next click on anything else; onResume uses it
     * to decide whether to launch the game after a clean.
     */
    private boolean waitingForGameStart = false;

    /**
     * 通知使用权设置页面的 action
     */
    private static final String NOTIFICATION_LISTENER_SETTINGS_ACTION =
            "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";

    /**
     * 通知监听的系统设置项，检查这个name设置来确定有没有权限
     */
    private static final String ENABLED_NOTIFICATION_LISTENERS_KEY =
            "enabled_notification_listeners";

    @Override
    protected int getLayoutId() {
        return R.layout.discover_pager_fragment_layout;
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        // Needed for checkPage to receive CheckIntercept events; it is balanced by the unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
        // Both flags are reset on view creation so a clearNo left true earlier cannot trigger an
        // immediate game launch on the first onResume.
        waitingForGameStart = false;
        SpUtils.putBoolean(ConfigKeys.clearNo, false);
        bindViews(contentView);
        // Tile ids are looked up by name through reflection on R.id: for i = 0 the name is
        // "discover_item1", up to "discover_item6". resID and the string array must each hold at
        // least n = 6 entries, or indexing fails.
        int n = 6;
        int[] resID = {R.drawable.discover_item_icon1, R.drawable.discover_item_icon2,
                R.drawable.discover_item_icon3, R.drawable.discover_item_icon4,
                R.drawable.discover_item_icon5, R.drawable.discover_item_icon6};
        int intrID;
        LinearLayout mLayout;
        String[] title_names = CommonUtils.getStringArrayRes(R.array.discover_strings);
        for (int i = 0; i < n; i++) {
            intrID = CommonUtils.getStaticIntField("discover_item" + (i + 1), R.id.class);
            mLayout = (LinearLayout) contentView.findViewById(intrID);
            ((ImageView) mLayout.findViewById(R.id.iv_discover_item_icon)).setImageResource(resID[i]);
            TextView tv = (TextView) mLayout.findViewById(R.id.tv_discover_item_name);
            // An empty title keeps whatever text the layout already has.
            if(!TextUtils.isEmpty(title_names[i])) {
                tv.setText(title_names[i]);
            }
            // All tiles share one listener, which dispatches on the view id.
            mLayout.setOnClickListener(itemClickListener);
        }
        UserManager.getInstance().addUserChangeListener(this);
    }
    /**
     * Shared by the header buttons, the six tiles, the icon and label of each switch row, and the
     * start button; every case is chosen by view id.
     */
    private DebouncedClickListener itemClickListener = new DebouncedClickListener() {
        @Override
        protected void onDebouncedClick(View v) {
            // Clearing first means only a start-button click leaves the flag set when the user
            // comes back to this page.
            waitingForGameStart = false;
            switch (v.getId()) {
                case R.id.iv_setting_button_discover:
                    openLeftDrawer();
                    break;
                case R.id.iv_seach_button_discover:
                    SeachActivity.startSeachActivity();
                    break;
                case R.id.start_wangzhe:
                    // With clean-before-launch on, the game is not launched here.
                    // ClearCacheFragment is opened with start_app = true, and onResume launches
                    // the game later if ConfigKeys.clearNo is true on return. Otherwise the game
                    // starts at once and one analytics event is sent per enabled feature.
                    waitingForGameStart = true;
                    if (SpUtils.getBoolean("switch_clear", false)) {
                        Bundle bundl = new Bundle();
                        bundl.putBoolean("start_app", true);
                        CommonUtils.startFragmentActivity(ClearCacheFragment.class.getName(), bundl);
                    } else {
                        launchGame();
                        reportEvent("stsr");
                        if (SpUtils.getBoolean("switch_call", false)) {
                            reportEvent("call");
                        }
                        if (SpUtils.getBoolean("switch_notification", false)) {
                            reportEvent("notice");
                        }
                        // "white" is reported only when the white list query returns a non-null,
                        // non-empty result.
                        if (WhiteListDao.getInstance().queryAll() != null && !WhiteListDao.getInstance().queryAll().isEmpty()) {
                            reportEvent("white");
                        }
                    }
                    break;
                case R.id.discover_item1:
                    CommonUtils.startFragmentActivity(EquipmentFragment.class.getName());
                    reportEvent("equip");
                    break;
                case R.id.discover_item2:
                    CommonUtils.startFragmentActivity(WangZheMingWenFragment.class.getName());
                    reportEvent("inscrip");
                    break;
                case R.id.discover_item3:
                    CommonUtils.startFragmentActivity(HeroRankingListFragment.class.getName());
                    reportEvent("top");
                    break;
                case R.id.discover_item4:
                    // InformationListFragment receives a StateInfo argument with state "0" and an
                    // empty tag instead of a Bundle.
                    StateInfo info = new StateInfo();
                    info.state = "0";
                    info.tag = "";
                    CommonUtils.startFragmentActivity(InformationListFragment.class.getName(), info);
                    reportEvent("shangfen");
                    break;
                case R.id.discover_item5:
                    CommonUtils.startFragmentActivity(PictureSetFragment.class.getName());
                    reportEvent("picture");
                    // Tiles 5 and 6 also call reportDailyStat after their event.
                    CommonUtils.reportDailyStat();
                    break;
                case R.id.discover_item6:
                    CommonUtils.startFragmentActivity(GameAnnouncementGroup.class.getName());
                    reportEvent("gonggao");
                    CommonUtils.reportDailyStat();
                    break;


                // The icon and label of each switch row open that feature's detail screen; only
                // the clean row's icon sends an analytics event.
                case R.id.switch_item_img:
                    CommonUtils.startFragmentActivity(ClearCacheFragment.class.getName());
                    reportEvent("sss");
                    break;
                case R.id.switch_item_text:  // 自动清理
                    CommonUtils.startFragmentActivity(ClearCacheFragment.class.getName());
                    break;
                case R.id.switch_item_img1:
                    CommonUtils.startFragmentActivity(EndCallFragment.class.getName());
                    break;
                case R.id.switch_item_text1:  // 拦截来电
                    CommonUtils.startFragmentActivity(EndCallFragment.class.getName());
                    break;
                case R.id.switch_item_img2:
                    CommonUtils.startFragmentActivity(EndNotificationFragment.class.getName());
                    break;
                case R.id.switch_item_text2:  // 拦截通知
                    CommonUtils.startFragmentActivity(EndNotificationFragment.class.getName());
                    break;

            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("发现");
        // All three conditions must hold: the start button was the last click, clearNo is true,
        // and clean-before-launch is still on. The 500 ms delay runs the launch after the page has
        // resumed. clearNo is reset inside the runnable, so a later resume does not launch again
        // unless it is set once more.
        if (waitingForGameStart && SpUtils.getBoolean(ConfigKeys.clearNo, false) && SpUtils.getBoolean("switch_clear", false)) {
            CommonUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SpUtils.putBoolean(ConfigKeys.clearNo, false);
                    launchGame();
                }
            }, 500);
        }
        // Returning from a settings screen lands here. Each refresh first dismisses any open
        // dialog, then checks the permissions again and either starts the service or turns the
        // matching switch off.
        refreshCallState();
        refreshNotificationState();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume so the analytics page time covers only the visible
        // period.
        MobclickAgent.onPageEnd("发现");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        UserManager.getInstance().removeUserChangeListener(this);
    }

    private void openLeftDrawer() {
        // Nothing happens if the selector is not a DrawerView, including when it is null.
        FragmentSelectedListener listener = getSelector();
        if (listener instanceof DrawerView) {
            DrawerView view = (DrawerView) listener;
            view.openLeftDraw();
        }
    }

    /**
     * Leaves the avatar untouched when no user is logged in; onUserChangeListern loads the default
     * image in that case.
     */
    private void loadUserHead() {
        if (userHeadView != null) {
            if (UserManager.getInstance().getCurrentUser() != null) {
                String url = UserManager.getInstance().getCurrentUser().getUserIcon();
                if (!TextUtils.isEmpty(url)) {
                    ImageLoader.loadCircleImage(MyApplication.getMyContext(), url, userHeadView);
                } else {
                    ImageLoader.loadCircleResourceDefault(MyApplication.getMyContext(), R.drawable.default_user_head_icon, userHeadView);
                }
            }
        }
    }

    private void launchGame() {
        try {
            // getLaunchIntentForPackage returns null when the package is not installed. setFlags
            // then throws a NullPointerException, which the catch turns into the not-installed
            // toast.
            Intent intent2 = MyApplication.getMyContext().getPackageManager().getLaunchIntentForPackage("com.tencent.tmgp.sgame");
            // NEW_TASK is required because the activity is started from the application context,
            // not from an Activity.
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getMyContext().startActivity(intent2);
            // click_start is recorded only after startActivity returns without throwing.
            SpUtils.putBoolean("click_start", true);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("游戏未安装，无法启动");
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Drops the event when the fragment is detached, since MobclickAgent.onEvent needs a Context.
     */
    private void reportEvent(String shangfen) {
        FragmentActivity context = getActivity();
        if (context != null) {
            MobclickAgent.onEvent(context, shangfen);
        }
    }

    // 处理回调:开关点击后的效果
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        Logger2.log("onCheckedChanged = " + b);
        switch (compoundButton.getId()) {
            case R.id.switch_item_sb_buuton:
                Logger2.log("点击了自动清理 = " + b);
                // Clean-before-launch needs no permission; turning it on may show the one-time
                // tip.
                if (b) {
                    SpUtils.putBoolean("switch_clear", true);
                    showClearCacheTip();
                } else {
                    SpUtils.putBoolean("switch_clear", false);
                }
                break;
            case R.id.switch_item_sb_buuton1:
                // Recorded before any dialog appears so that cancel handlers and the resume
                // refresh know which switch to roll back or complete.
                pendingSwitchType = 1;
                if (b) {{
                        // Saved as true before the permission check so that after a trip to
                        // settings, refreshCallState sees the user's intent. If a dialog is
                        // cancelled, revertSwitchStates writes false.
                        SpUtils.putBoolean("switch_call", true);
                        boolean res = isAccessibilityEnabled();  // 是否开启了权限
                        // From API 21 up, the accessibility service must be enabled by the user,
                        // so a dialog is shown. Below that, WatchingService is started directly
                        // and the permission counts as granted.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (!res) {
                                userCancelledPermission = false;
                                showAccessibilityDialog();
                            }
                        } else {
                            startWatchingService();
                            res = true;
                        }
                        // Without permission the method stops here, and the refresh on resume
                        // finishes the job. In debugMode isAccessibilityEnabled already returns
                        // true, so this path goes on.
                        if (!res && !ConfigLoader.debugMode) {
                            return;
                        }
                        SpUtils.putBoolean("switch_call", true);
                        // 尝试读取一次联系人
                        try {
                            // Queries the phone-filter URI with the fixed number 123; the returned
                            // cursor is not used, and any exception such as a missing contacts
                            // permission is only logged.
                            Uri insertUri = Uri.parse("content://com.android.contacts/data/phones/filter/" + 123);
                            MyApplication.getMyContext().getContentResolver().query(insertUri, null, null, null, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    SpUtils.putBoolean("switch_call", false);
                }
                break;
            case R.id.switch_item_sb_buuton2:
                pendingSwitchType = 2;
                if (b) {
                    SpUtils.putBoolean("switch_notification", true);
                    // 低于4.4的提示不能使用此功能
                    if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
                        ToastUtils.showToast("android版本低于4.4无法使用该功能，敬请谅解");
                        notificationSwitch.setEnabled(false);
                        return;
                    }
                    // 检查辅助功能权限
                    boolean res = isAccessibilityEnabled();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (!res) {
                            userCancelledPermission = false;
                            showAccessibilityDialog();
                        }
                    } else {
                        startWatchingService();
                        res = true;
                    }
                    // 检查通知使用权
                    boolean mat = isNotificationListenerEnabled();
                    if (!mat) {
                        userCancelledPermission = false;
                        showNotificationDialog();
                    }
                    //判断权限
                    boolean isNotification = mat || ConfigLoader.loaded;
                    boolean isAccess = res || ConfigLoader.debugMode;
                    if (isNotification && isAccess) {
                        // 开启服务
                        Activity context = getActivity();
                        if (context != null) {
                            Intent intent = new Intent(context, EndCallService.class);
                            context.startService(intent);
                            ToastUtils.showToast("开启拦截通知");
                            SpUtils.putBoolean("switch_notification", true);

                        }
                    }
                } else {
                    SpUtils.putBoolean("switch_notification", false);
                }
                break;
        }
    }

    private void showClearCacheTip() {
        // 温馨提示
        if (!SpUtils.getBoolean(ConfigKeys.showHintClearCache, false)) {
            Activity activity = getActivity();
            if (activity != null) {
                SpUtils.putBoolean(ConfigKeys.showHintClearCache, true);
                // The dialog is attached to AppManager's top activity; the getActivity check above
                // only confirms this fragment is still attached.
                final BottomDialog dialog = BottomDialog.create(AppManager.getInstance().getTopActivity());
                dialog.setCancelable(false);
                dialog.setTitle((CharSequence) "温馨提示")
                        .setMessage((CharSequence) "开启优化加速后,每次启动游戏时会先清理系统缓存及后台应用再启动游戏!")
                        .setMessageColor("#000000")
                        .setPositiveText((CharSequence) "确定")
                        .setPositiveTextColor(R.color.c_68b7ff)
                        .setPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is a final local so this listener can capture it; the tip
                        // cannot be cancelled, so this button is the only way to close it.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }).show();
            }

        }
    }

    private void showAccessibilityDialog() {
        // Shown only while the fragment is marked visible and its activity is not finishing;
        // otherwise nothing appears and the switch stays as toggled.
        if (getUserVisibleHint()) {
            Activity context = getActivity();
            if (context != null && !context.isFinishing()) {
                accessibilityDialog = new AlertDialog.Builder(context)
                        .setMessage("请打开" + CommonUtils.getStringRes(R.string.app_name) + "的辅助功能!")
                        .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                try {
                                    Intent intent = new Intent();
                                    // After the user leaves the accessibility settings screen,
                                    // onResume runs the refresh methods, which check the
                                    // permission again.
                                    intent.setAction(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The cancel button and the back-button cancel listener do the
                                // same thing: remember the refusal, close both dialogs and turn
                                // off the pending switch.
                                userCancelledPermission = true;
                                // 关闭对应的开关
                                revertSwitchStates();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                userCancelledPermission = true;
                                // 关闭对应的开关
                                revertSwitchStates();
                            }
                        }).create();
                // show() must come before getButton, because AlertDialog creates its buttons only
                // when shown; before that, getButton returns null.
                accessibilityDialog.show();
                accessibilityDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(CommonUtils.getColor(R.color.c_68b7ff));
                accessibilityDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(CommonUtils.getColor(R.color.c_68b7ff));
            }
        }
    }

    private void showNotificationDialog() {
        if (getUserVisibleHint()) {
            Activity context = getActivity();
            if (context != null && !context.isFinishing()) {
                notificationPermissionDialog = new AlertDialog.Builder(context)
                        .setMessage("请打开" + CommonUtils.getStringRes(R.string.app_name) + "的通知权限!")
                        .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                try {
                                    startActivity(new Intent(NOTIFICATION_LISTENER_SETTINGS_ACTION));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // The settings screen is missing, so notification blocking is
                                    // switched off and disabled for this view, and both dialogs
                                    // are closed so neither stays on screen.
                                    notificationSwitch.setChecked(false);
                                    notificationSwitch.setEnabled(false);
                                    ToastUtils.showToast("版本不支持通知拦截，敬请谅解");
                                    if (notificationPermissionDialog != null && notificationPermissionDialog.isShowing()) {
                                        notificationPermissionDialog.dismiss();
                                    }
                                    if (accessibilityDialog != null && accessibilityDialog.isShowing()) {
                                        accessibilityDialog.dismiss();
                                    }
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Same rollback as the accessibility dialog; the flag stops
                                // refreshCallState from showing this dialog again on the next
                                // resume.
                                userCancelledPermission = true;
                                Logger2.log("点击取消了");
                                // 关闭对应的开关
                                revertSwitchStates();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                userCancelledPermission = true;
                                // 关闭对应的开关
                                revertSwitchStates();
                            }
                        }).create();
                notificationPermissionDialog.show();
                notificationPermissionDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(CommonUtils.getColor(R.color.c_68b7ff));
                notificationPermissionDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(CommonUtils.getColor(R.color.c_68b7ff));
            }
        }
    }

    private void updateRedDotVisibility() {
        if (redDotView != null) {
            if (UserManager.getInstance().getCurrentUser() != null) {
                // The dot shows only for a logged-in user with a positive unread count; zero, a
                // negative count or no user hide it.
                if (UserManager.getInstance().getCurrentUser().getUnreadMessageNum() <= 0) {
                    redDotView.setVisibility(View.GONE);
                } else {
                    redDotView.setVisibility(View.VISIBLE);
                }
            } else {
                redDotView.setVisibility(View.GONE);
            }
        }
    }

    private void bindViews(View v) {
        // Views are found through findView rather than the passed view. Each switch row gets the
        // same wiring: icon and label open the detail screen, and the switch reports to
        // onCheckedChanged.
        View discover_clearcache_item = findView(R.id.switch_item1);
        View discover_seach_itme = findView(R.id.iv_seach_button_discover);
        userHeadView = (ImageView) findView(R.id.iv_setting_button_discover);
        redDotView = findView(R.id.tv_discover_fragment_huifu_num);
        loadUserHead();
        updateRedDotVisibility();
        discover_seach_itme.setOnClickListener(itemClickListener);
        userHeadView.setOnClickListener(itemClickListener);
        ImageView mImageView = (ImageView) discover_clearcache_item.findViewById(R.id.switch_item_img);
        TextView mTextView = (TextView) discover_clearcache_item.findViewById(R.id.switch_item_text);
        clearCacheSwitch = (SwitchButton) discover_clearcache_item.findViewById(R.id.switch_item_sb_buuton);
        mImageView.setOnClickListener(itemClickListener);
        mTextView.setOnClickListener(itemClickListener);
        // The listener is attached before setChecked restores the saved state.
        clearCacheSwitch.setOnCheckedChangeListener(this);
        clearCacheSwitch.setChecked(SpUtils.getBoolean("switch_clear", false));


        View discover_call_item = findView(R.id.switch_item2);
        ImageView mImageView1 = (ImageView) discover_call_item.findViewById(R.id.switch_item_img1);
        TextView mTextView1 = (TextView) discover_call_item.findViewById(R.id.switch_item_text1);
        // The labels of rows 2 and 3 are set in code and replace the layout text.
        mTextView1.setText("来电屏蔽");
        callSwitch = (SwitchButton) discover_call_item.findViewById(R.id.switch_item_sb_buuton1);
        mImageView1.setOnClickListener(itemClickListener);
        mTextView1.setOnClickListener(itemClickListener);
        callSwitch.setOnCheckedChangeListener(this);
        callSwitch.setChecked(SpUtils.getBoolean("switch_call", false));


        View discover_Notification_item = findView(R.id.switch_item3);
        ImageView mImageView2 = (ImageView) discover_Notification_item.findViewById(R.id.switch_item_img2);
        TextView mTextView2 = (TextView) discover_Notification_item.findViewById(R.id.switch_item_text2);
        mTextView2.setText("通知屏蔽");
        notificationSwitch = (SwitchButton) discover_Notification_item.findViewById(R.id.switch_item_sb_buuton2);
        mImageView2.setOnClickListener(itemClickListener);
        mTextView2.setOnClickListener(itemClickListener);
        notificationSwitch.setOnCheckedChangeListener(this);
        notificationSwitch.setChecked(SpUtils.getBoolean("switch_notification", false));
        findView(R.id.start_wangzhe).setOnClickListener(itemClickListener);
    }

    /**
     * Rolls back only the switch named by pendingSwitchType, turning it off and saving false; with
     * 0 it only closes the dialogs.
     */
    private void revertSwitchStates() {
        if (notificationPermissionDialog != null && notificationPermissionDialog.isShowing()) {
            notificationPermissionDialog.dismiss();
        }
        if (accessibilityDialog != null && accessibilityDialog.isShowing()) {
            accessibilityDialog.dismiss();
        }
        switch (pendingSwitchType) {
            case 1:
                callSwitch.setChecked(false);
                SpUtils.putBoolean("switch_call", false);
                break;
            case 2:
                notificationSwitch.setChecked(false);
                SpUtils.putBoolean("switch_notification", false);
                break;
        }
    }

    /**
     * Without notification-listener permission, the notification switch is forced off and the
     * method returns, whichever switch is pending. With it, case 1 restarts the call service if
     * the call switch is on. Case 2 also requires accessibility, and if that is missing it shows
     * the accessibility dialog again unless the user already cancelled.
     */
    private void refreshNotificationState() {
        if (notificationPermissionDialog != null && notificationPermissionDialog.isShowing()) {
            notificationPermissionDialog.dismiss();
        }
        if (accessibilityDialog != null && accessibilityDialog.isShowing()) {
            accessibilityDialog.dismiss();
        }
        if (!isNotificationListenerEnabled()) {
            // This runs on every resume, so revoking the listener permission in system settings
            // turns the switch off the next time the page shows.
            notificationSwitch.setChecked(false);
            SpUtils.putBoolean("switch_notification", false);
            return;
        }
        switch (pendingSwitchType) {
            case 1:
                if (notificationPermissionDialog != null && notificationPermissionDialog.isShowing()) {
                    notificationPermissionDialog.dismiss();
                }
                if (accessibilityDialog != null && accessibilityDialog.isShowing()) {
                    accessibilityDialog.dismiss();
                }
                if (SpUtils.getBoolean("switch_call", false)) {
                    // 开启电话服务
                    startEndCallService();
                    callSwitch.setChecked(true);
                    SpUtils.putBoolean("switch_call", true);
                    // A toast is shown here, so each resume that gets this far with the call
                    // switch pending and on repeats it.
                    ToastUtils.showToast("开启拦截来电");
                } else {
                    SpUtils.putBoolean("switch_call", false);
                }
                break;
            case 2:
                boolean res = isAccessibilityEnabled();
                if (res) {
                    if (notificationPermissionDialog != null && notificationPermissionDialog.isShowing()) {
                        notificationPermissionDialog.dismiss();
                    }
                    if (accessibilityDialog != null && accessibilityDialog.isShowing()) {
                        accessibilityDialog.dismiss();
                    }
                    if (SpUtils.getBoolean("switch_notification", false)) {
                        // 开启通知服务
                        startEndCallService();
                        ToastUtils.showToast("开启拦截通知");
                        notificationSwitch.setChecked(true);
                        SpUtils.putBoolean("switch_notification", true);
                    } else {
                        SpUtils.putBoolean("switch_notification", false);
                    }
                } else {
                    if (userCancelledPermission) {
                        return;
                    }
                    showAccessibilityDialog();
                }
                break;
        }
    }

    /**
     * Used by both the call and notification features; does nothing when the fragment is detached.
     */
    private void startEndCallService() {
        Activity context = getActivity();
        if (context != null) {
            Intent intent = new Intent(context, EndCallService.class);
            context.startService(intent);
        }
    }

    /**
     * Mirrors refreshNotificationState with the roles swapped. Without accessibility, the call
     * switch is forced off and the method returns. Case 1 starts the service if the call switch is
     * on and repeats the contacts probe. Case 2 also requires the notification listener, and if
     * that is missing it shows the notification dialog unless the user cancelled.
     */
    private void refreshCallState() {
        if (notificationPermissionDialog != null && notificationPermissionDialog.isShowing()) {
            notificationPermissionDialog.dismiss();
        }
        if (accessibilityDialog != null && accessibilityDialog.isShowing()) {
            accessibilityDialog.dismiss();
        }
        // In debugMode this check always passes, so the call switch is never forced off.
        if (!isAccessibilityEnabled()) {
            callSwitch.setChecked(false);
            SpUtils.putBoolean("switch_call", false);
            return;
        }
        switch (pendingSwitchType) {
            case 1:
                if (notificationPermissionDialog != null && notificationPermissionDialog.isShowing()) {
                    notificationPermissionDialog.dismiss();
                }
                if (accessibilityDialog != null && accessibilityDialog.isShowing()) {
                    accessibilityDialog.dismiss();
                }
                if (SpUtils.getBoolean("switch_call", false)) {
                    // 开启服务
                    startEndCallService();
                    callSwitch.setChecked(true);
                    SpUtils.putBoolean("switch_call", true);
                } else {
                    SpUtils.putBoolean("switch_call", false);
                }
                // 尝试读取一次联系人
                try {
                    // Same probe as in onCheckedChanged; it runs on every refresh while the call
                    // switch is pending, whether the switch is on or off.
                    Uri insertUri = Uri.parse("content://com.android.contacts/data/phones/filter/" + 123);
                    MyApplication.getMyContext().getContentResolver().query(insertUri, null, null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                if (isNotificationListenerEnabled()) {
                    if (notificationPermissionDialog != null && notificationPermissionDialog.isShowing()) {
                        notificationPermissionDialog.dismiss();
                    }
                    if (accessibilityDialog != null && accessibilityDialog.isShowing()) {
                        accessibilityDialog.dismiss();
                    }
                    if (SpUtils.getBoolean("switch_notification", false)) {
                        // 开启通知服务
                        startEndCallService();
                        notificationSwitch.setChecked(true);
                        SpUtils.putBoolean("switch_notification", true);
                    } else {
                        SpUtils.putBoolean("switch_notification", false);
                    }
                } else {
                    // A cancelled dialog is not shown again until the user toggles a switch, which
                    // clears the flag.
                    if (userCancelledPermission) {
                        return;
                    }
                    showNotificationDialog();
                }
                break;
        }
    }


    private void startWatchingService() {
        // Controlled by the use_watching_service boolean resource; when it is false, the
        // below-API-21 path starts no service.
        if (getResources().getBoolean(R.bool.use_watching_service)) {
            Activity context = getActivity();
            if (context != null && !context.isFinishing()) {
                Intent service = new Intent(context, WatchingService.class);
                context.startService(service);
            }
        }
    }

    private boolean isAccessibilityEnabled() {
        // In debugMode the check is skipped and permission always counts as granted.
        if (ConfigLoader.debugMode) {
            return true;
        }
        // The expected entry is "package/canonical class name". For example, the setting
        // "a.b/a.b.X:<package>/com.zendalia.wzry.intercept.WatchingAccessibilityService" splits on
        // ':' into two entries, and the second matches, ignoring case.
        String services = MyApplication.getMyContext().getPackageName() + "/"
                + WatchingAccessibilityService.class.getCanonicalName();
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    MyApplication.getMyContext().getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
            Logger2.log("accessibilityEnabled = " + accessibilityEnabled);
            // This string is read only for logging; the decision uses the integer read above.
            String enabledText = Settings.Secure.getString(MyApplication.getMyContext().
                    getApplicationContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
            Logger2.log("accessibilityEnabled ss = " + enabledText);
        } catch (Settings.SettingNotFoundException e) {
            Logger2.log("没找到这个服务" + e.getMessage());
        }
        boolean accessibilityFound = false;
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');
        if (accessibilityEnabled == 1) {
            Logger2.log("***开始检查*** -----------------");
            String settingValue = Settings.Secure.getString(MyApplication.getMyContext().getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();
                    Logger2.log("-------------- > accessibilityService :: " + accessibilityService + " " + services);
                    if (accessibilityService.equalsIgnoreCase(services)) {
                        Logger2.log("开起了");
                        return true;
                    }
                }
            }
        } else {
            Logger2.log("没有开启");
        }

        // Reached when accessibility is off or no entry matches; the flag is never changed, so
        // this returns false.
        return accessibilityFound;
    }

    /**
     * 是否有通知监听权限，只校验自己应用
     *
     * @return true: 有权限，false：无权限
     */
    private boolean isNotificationListenerEnabled() {
        boolean hasNotificationPermission = false;
        String pkgName = MyApplication.getMyContext().getPackageName();
        final String flat = Settings.Secure.getString(MyApplication.getMyContext().getContentResolver(),
                ENABLED_NOTIFICATION_LISTENERS_KEY);
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return hasNotificationPermission;
    }

    /**
     * Delivered on the main thread because refreshCallState touches views and dialogs; only the
     * call state is refreshed, not the notification state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkPage(CheckIntercept action) {
        Logger2.log("收到通知开启服务通知");
        refreshCallState();
    }

    /**
     * Reads the user from UserManager, not from the session argument. With no user, the default
     * avatar is loaded, and the unread dot is then updated either way.
     */
    @Override
    public void onUserChangeListern(UserManager.UserSession session) {
        if (userHeadView != null) {
            if (UserManager.getInstance().getCurrentUser() != null) {
                String url = UserManager.getInstance().getCurrentUser().getUserIcon();
                if (!TextUtils.isEmpty(url)) {
                    ImageLoader.loadCircleImage(MyApplication.getMyContext(), url, userHeadView);
                } else {
                    ImageLoader.loadCircleResourceDefault(MyApplication.getMyContext(), R.drawable.default_user_head_icon, userHeadView);
                }
            } else {
                ImageLoader.loadCircleResourceDefault(MyApplication.getMyContext(), R.drawable.default_user_head_icon, userHeadView);
            }
        }
        updateRedDotVisibility();
    }
}

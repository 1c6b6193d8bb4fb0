package com.zendalia.wzry;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.content.active.ActiveProcessor;
import com.zendalia.wzry.content.active.ActiveStore;
import com.zendalia.wzry.content.crash.CrashHandler;
import com.zendalia.wzry.content.updata.HjAppUpdateChecker;
import com.zendalia.wzry.button3.chatreal.ChatFragment;
import com.zendalia.wzry.framework.activity.base.BaseActivity;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.presenter.drawer.DrawerView;
import com.zendalia.wzry.ui.fragment.DiscoverPageFragment;
import com.zendalia.wzry.ui.fragment.HeroFragment;
import com.zendalia.wzry.ui.fragment.IdeaFeedbackFragment;
import com.zendalia.wzry.ui.fragment.LoginFragment;
import com.zendalia.wzry.ui.fragment.MeReplyFragment;
import com.zendalia.wzry.ui.fragment.ModificationDataFragment;
import com.zendalia.wzry.ui.fragment.VideoCollectFragment;
import com.zendalia.wzry.ui.fragment.VideoGroupFragment;
import com.zendalia.wzry.ui.fragment.WangZheHomeGroupFragment;
import com.zendalia.wzry.ui.fragment.left_chatcreat.MineCreateFragment;
import com.zendalia.wzry.ui.fragment.left_comment.LeftCommentFragment;
import com.zendalia.wzry.ui.fragment.video_narrate.MySubscriptionFragment;
import com.zendalia.wzry.ui.weight.CustomDrawerLaoyout;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ImageLoader;
import com.tencent.tmgp.sgame.gl.wx.R;

/**
 * 主界面：底部五个标签页（首页、视频、社区、英雄、发现）和左侧抽屉（个人中心）。
 */
public class MainActivity extends BaseActivity implements DrawerView, UserManager.UserChangeListener {
    /**
     * 五个标签页的Fragment，按底部按钮顺序。
     */
    private final Fragment[] tabs = new Fragment[5];
    private CustomDrawerLaoyout drawer;
    private ImageView drawerAvatar;
    private TextView drawerName;
    private View logoutRow;

    @Override
    public int setLayouId() {
        return R.layout.activity_main;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        drawer = (CustomDrawerLaoyout) findViewById(R.id.dl_main);
        // The order of tabs must match the order of the buttons inside rg_main_tabs, because
        // clicks are mapped by child index.
        tabs[0] = new WangZheHomeGroupFragment();
        tabs[1] = new VideoGroupFragment();
        tabs[2] = new ChatFragment();
        tabs[3] = new HeroFragment();
        tabs[4] = new DiscoverPageFragment();
        RadioGroup tabBar = (RadioGroup) findViewById(R.id.rg_main_tabs);
        tabBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button's position among the group's children is the tab index, e.g.
                // the third button gives tabs[2] (ChatFragment). The buttons must be direct
                // children of the group, in tab order.
                showTab(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
        // Registering the listener does not fire it, so the first tab is shown here directly.
        showTab(0);
        initDrawer();
        // 启动时上报激活（只一次）和上次存下的崩溃，再检查更新（激活后每天一次）
        new ActiveProcessor(this, new ActiveStore(this)).process();
        CrashHandler.getInstance().sendStoredCrash();
        HjAppUpdateChecker.getInstance().checkAutoUpdate();
    }

    /**
     * 抽屉：未登录时头部和用户自己的页面（回复、评论、帖子、订阅、资料）打开登录页；登录后头部显示头像和昵称，并跟随登录、退出、改资料更新
     */
    private void initDrawer() {
        drawerAvatar = (ImageView) findViewById(R.id.iv_main_drawer_avatar);
        drawerName = (TextView) findViewById(R.id.tv_main_drawer_name);
        logoutRow = findViewById(R.id.tv_main_logout);
        findViewById(R.id.ll_main_drawer_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When signed in, the header does nothing on tap.
                if (UserManager.getInstance().getCurrentUser() == null) {
                    CommonUtils.startFragmentActivity(LoginFragment.class.getName());
                }
            }
        });
        // With true, the row opens LoginFragment while signed out. With false, collect and
        // feedback open for anyone.
        drawerRow(R.id.tv_main_me_reply, MeReplyFragment.class, true);
        drawerRow(R.id.tv_main_comment, LeftCommentFragment.class, true);
        drawerRow(R.id.tv_main_create, MineCreateFragment.class, true);
        drawerRow(R.id.tv_main_subscription, MySubscriptionFragment.class, true);
        drawerRow(R.id.tv_main_collect, VideoCollectFragment.class, false);
        drawerRow(R.id.tv_main_modification, ModificationDataFragment.class, true);
        drawerRow(R.id.tv_main_feedback, IdeaFeedbackFragment.class, false);
        findViewById(R.id.tv_main_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HjAppUpdateChecker.getInstance().checkManualUpdate();
            }
        });
        logoutRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserManager.getInstance().logout();
            }
        });
        // The initial call fills the header with the current state. It must come after the three
        // drawer views are found, because the callback writes to them.
        UserManager.getInstance().addUserChangeListener(this);
        onUserChangeListern(UserManager.getInstance().getCurrentUser());
    }

    /** A drawer row that opens its page; a page of the user's own opens LoginFragment when signed out. */
    private void drawerRow(int row, final Class<?> page, final boolean needsUser) {
        findViewById(row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean signedIn = UserManager.getInstance().getCurrentUser() != null;
                // Example: signed out, tapping tv_main_me_reply opens LoginFragment, while
                // tv_main_collect still opens VideoCollectFragment.
                CommonUtils.startFragmentActivity((signedIn || !needsUser ? page : LoginFragment.class).getName());
            }
        });
    }

    @Override
    public void onUserChangeListern(UserManager.UserSession session) {
        if (session == null) {
            drawerAvatar.setImageResource(R.drawable.default_user_head_icon);
            drawerName.setText(R.string.main_drawer_login);
        } else {
            ImageLoader.loadCircleImage(MyApplication.getMyContext(), session.getUserIcon(), drawerAvatar);
            drawerName.setText(session.getUsername());
        }
        // Logout is offered only while a session exists.
        logoutRow.setVisibility(session == null ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // UserManager is a process-wide singleton, so the listener is dropped here to stop
        // callbacks into a destroyed activity.
        UserManager.getInstance().removeUserChangeListener(this);
        super.onDestroy();
    }

    /**
     * All added tabs are hidden, then the chosen one is shown. A tab is added on its first
     * selection and kept afterwards, so switching back keeps its state. index must be 0 to 4.
     */
    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment tab : tabs) {
            if (tab != null && tab.isAdded()) {
                transaction.hide(tab);
            }
        }
        Fragment tab = tabs[index];
        if (tab != null) {
            if (tab.isAdded()) {
                transaction.show(tab);
            } else {
                transaction.add(R.id.fl_main_content, tab);
            }
        }
        // The commit is allowed after onSaveInstanceState without throwing. The change may be lost
        // if the state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 主界面不能侧滑返回：左边缘的滑动留给抽屉。
     */
    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void openLeftDraw() {
        drawer.openDrawer(GravityCompat.START);
    }
}

package com.zendalia.wzry.button3.chatreal;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.content.request.JsonRequest;
import com.zendalia.wzry.button3.model.ChatTagsBean;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.framework.view.FragmentSelectedListener;
import com.zendalia.wzry.mode.RefreshLiaoMe;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.presenter.drawer.DrawerView;
import com.zendalia.wzry.ui.weight.DebouncedClickListener;
import com.zendalia.wzry.ui.weight.tablayout.SlidingTabLayout;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.SpUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts the chat tab strip and pager, one page per tag. It registers with UserManager and EventBus in
 * initView and unregisters both in onDestroy, so those two calls must stay paired.
 */
public class ChatFragment extends BaseFragment implements UserManager.UserChangeListener, ViewPager.OnPageChangeListener,LoadStateView {

    private ViewPager viewPager;

    private ImageView createPostButton;

    private DebouncedClickListener createPostListener = new CreatePostListener(this);

    private ArrayList<ChatTagsBean.Data> tagList;

    private ChatPagerAdapter pagerAdapter;
    /**
     * Holds a tag name asked for through selectTag before the tag list arrived. setupViewPager
     * applies it and then clears it.
     */
    private String mTag = "";

    /**
     * Default tag id, "7" when ads are disabled. onTagsLoaded overwrites it with the id of the tag
     * whose slug is "pvp" once the tag list arrives.
     */
    String currentTagId = "2";
    private boolean needRetry;

    private ImageView avatarView;

    private View loadingView;
    private View errorView;

    private DebouncedClickListener itemClickListener = new ChatClickListener(this);

    private boolean firstPage = true;

    private SlidingTabLayout tabLayout;
    private View messageBadge;

    public static final String PVP_SLUG = "pvp";

    @Override
    protected int getLayoutId() {
        return R.layout.chat_home_group_home;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {


        // Registers for user-change callbacks (onUserChangeListern). onDestroy removes the
        // registration with removeUserChangeListener(this).
        UserManager.getInstance().addUserChangeListener(this);

        if (!MyApplication.showAd) {

            currentTagId = "7";
        }

        tabLayout = (SlidingTabLayout) findView(R.id.stl_chat_home);
        viewPager = (ViewPager) findView(R.id.vp_chat_home);
        createPostButton = (ImageView) findView(R.id.iv_chat_home_create_post);
        avatarView = (ImageView) findView(R.id.iv_setting_button_discover);


        errorView = findView(R.id.error_view);

        loadingView = findView(R.id.loading_view);
        View refreshButton = errorView.findViewById(R.id.tv_set_internet);
        View loadAgain = errorView.findViewById(R.id.tv_again_load);

        avatarView.setOnClickListener(itemClickListener);
        refreshButton.setOnClickListener(itemClickListener);
        loadAgain.setOnClickListener(itemClickListener);
        messageBadge = findView(R.id.tv_discover_fragment_huifu_num);
        viewPager.addOnPageChangeListener(this);
        createPostButton.setOnClickListener(createPostListener);

        loadUserAvatar();
        updateMessageBadge();

        // The loading view stays up until setupViewPager calls hideStates or onTagsError calls
        // showError.
        showLoading();

        requestTags(this);

        EventBus.getDefault().register(this);

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    final void openDrawer() {

        FragmentSelectedListener parent = getSelector();

        if(parent instanceof DrawerView){
            ((DrawerView)parent).openLeftDraw();
        }
    }

    /**
     * Does nothing when loadStateView is null. The login token is read on every call, so a retry
     * after logging in sends the current token.
     */
    public void requestTags(LoadStateView loadStateView) {

        if (loadStateView != null) {

            JsonRequest<ChatTagsBean> chatTagsRequest = new JsonRequest<>("http://forum.example/");
            String TAGS_API_URL = "http://forum.example/api/tags?";
            HashMap<String, String> headers = new HashMap<>();
            headers.put("authorization", "Token " + SpUtils.getString("login_token", ""));

            chatTagsRequest
                    .url(TAGS_API_URL)
                    .headers(headers)
                    .responseType(ChatTagsBean.class)
                    .enqueue(new TagsCallback(this, loadStateView));
        }
    }


    @Override
    public void onTagsLoaded(ArrayList<ChatTagsBean.Data> tags) {

        if (tagList != null) {
            tagList.clear();

        } else {
            tagList = new ArrayList<>();
        }

        ChatTagsBean.Data pvpTag = null;
        int removeIndex = -1;

        // An empty or null result leaves tagList cleared, and the loading view stays visible
        // because neither hideStates nor showError is reached.
        if (tags == null || tags.isEmpty()) {
            return;
        }

        // If several tags have the slug "pvp", the last one wins for pvpTag, currentTagId and
        // removeIndex.
        for (int i = 0; i < tags.size(); i++) {

            if (PVP_SLUG.equals(tags.get(i).attributes.slug)){
                pvpTag = tags.get(i);
                currentTagId = tags.get(i).id;
                removeIndex = i;
            }
        }

        // With drainage on, every tag is kept and pvp is moved to the front. With drainage off,
        // only pvp is kept. If there is no pvp tag, both branches leave the list as received.
        boolean isDrainageOpen = SpUtils.getInt("drainage_switch",0) == 1;

        if (isDrainageOpen){
            if(removeIndex != -1 && pvpTag != null){
                //把 pvp 标签移到第一位
                tags.remove(removeIndex);
                tags.add(0,pvpTag);
            }

        }else {
            if(removeIndex != -1 && pvpTag != null){
                //只保留 pvp 标签
                tags.clear();
                tags.add(pvpTag);
            }
        }

        tagList.addAll(tags);
        needRetry =false;
        setupViewPager();

    }

    @Override
    public void onTagsError(String cacheData) {

        needRetry = true;
        showError();
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, boolean isViewCreated) {

        super.onVisibilityChanged(isVisible, isViewCreated);

        // Retries only while the fragment is visible and the last tag request failed, and only
        // with a network connection.
        if (isVisible && needRetry) {

            if (CommonUtils.hasActiveNetwork()) {
                showLoading();
                reload();
            }
        }
    }


    private void setupViewPager() {

        if (!isNull(viewPager)) {
            viewPager.setAdapter(getPagerAdapter());
        }

        if (!isNull(tabLayout)) {
            tabLayout.setViewPager(viewPager);
        }

        // Applies a tag that was requested before the data existed. mTag is cleared afterwards so
        // the switch is not repeated on a later reload.
        if (!TextUtils.isEmpty(mTag)) {

            selectTag(mTag);
            mTag = "";
        }

        hideStates();
    }

    /**
     * The adapter is created once and reused across reloads. New tags reach it only through the
     * shared tagList.
     */
    private PagerAdapter getPagerAdapter() {

        if (pagerAdapter == null) {
            pagerAdapter = new ChatPagerAdapter(getChildFragmentManager(), tagList);
        }

        return pagerAdapter;
    }

    private void trackTagClick(final int position) {

        if (tagList == null || tagList.isEmpty()) {
            return;
        }

        // Skips tracking for tags without attributes or without a name. position is assumed to be
        // within tagList.
        if (tagList.get(position).attributes == null || TextUtils.isEmpty(tagList.get(position).attributes.name)) {
            return;
        }

        HashMap<String,String> map = new HashMap<>();
        map.put("tag_name",tagList.get(position).attributes.name);
        CommonUtils.reportEvent(this.getActivity(), "talksec", map);
    }


    protected void reload() {

        requestTags(this);

    }

    @Override
    public void onDestroy() {
        UserManager.getInstance().removeUserChangeListener(this);

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // The first scroll callback stands in for a selection of the initial page, which gets no
        // onPageSelected. After that, only onPageSelected tracks.
        if (firstPage) {
            trackTagClick(position);
            firstPage = false;
        }

    }

    @Override
    public void onPageSelected(int position) {

        if (!firstPage) {
            trackTagClick(position);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onUserChangeListern(UserManager.UserSession event) {

        if (avatarView != null) {

            if (UserManager.getInstance().getCurrentUser() != null) {

                String avatar = UserManager.getInstance().getCurrentUser().getUserIcon();
                if (!TextUtils.isEmpty(avatar)) {
                    ImageLoader.loadImage(MyApplication.getMyContext(), avatar, avatarView);
                } else {
                    ImageLoader.loadResourceImage(MyApplication.getMyContext(), R.drawable.default_user_head_icon, avatarView);
                }
            } else {
                ImageLoader.loadResourceImage(MyApplication.getMyContext(), R.drawable.default_user_head_icon, avatarView);
            }

        }

        updateMessageBadge();

    }


    private void loadUserAvatar() {
        if (avatarView != null) {
            // Unlike onUserChangeListern, this leaves the current image in place when there is no
            // user.
            if (UserManager.getInstance().getCurrentUser() != null) {

                String avatar = UserManager.getInstance().getCurrentUser().getUserIcon();
                if (!TextUtils.isEmpty(avatar)) {
                    ImageLoader.loadImage(MyApplication.getMyContext(), avatar, avatarView);
                } else {
                    ImageLoader.loadResourceImage(MyApplication.getMyContext(), R.drawable.default_user_head_icon, avatarView);
                }
            }

        }
    }


    private void updateMessageBadge() {
        if (messageBadge != null) {
            if (UserManager.getInstance().getCurrentUser() != null) {
                // The badge is shown only for a positive count. Zero, a negative count, or no user
                // all hide it.
                if (UserManager.getInstance().getCurrentUser().getUnreadMessageNum() <= 0) {
                    messageBadge.setVisibility(View.GONE);
                } else {
                    messageBadge.setVisibility(View.VISIBLE);
                }
            } else {
                messageBadge.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 刷新
     **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshLiaoMe refreshLiaoMe) {
        if (!isNull(refreshLiaoMe)) {
            if (refreshLiaoMe.isRefresh) {
                // viewPager is not null-checked here. The subscriber is registered only after
                // initView has assigned it.
                viewPager.setCurrentItem(0);
            }
        }
    }


    /**
     * 切换到某一标签
     */
    public void selectTag(String tag) {

        // The name is stored first so a request made before tags or the pager exist is replayed by
        // setupViewPager.
        mTag = tag;

        if (tagList == null) {
            return;
        }

        if (viewPager == null) {
            return;
        }

        // Matches on display name, not slug. With no match, or duplicate names, it goes to page 0
        // or to the last match. A tag with null attributes or a null name would throw.
        if (!TextUtils.isEmpty(tag)) {
            int index = 0;

            if (tagList.size() > 0) {
                for (int i = 0; i < tagList.size(); i++) {
                    if (tagList.get(i).attributes.name.equals(tag)) {
                        index = i;
                    }
                }

            }

            viewPager.setCurrentItem(index, false);
        }
    }


    /**
     * 确保不会显示出来
     */
    @Override
    public void hideStates() {
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        errorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private boolean isNull(Object object) {
        return object == null;
    }

}

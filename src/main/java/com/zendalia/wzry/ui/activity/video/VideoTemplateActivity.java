/*
 * An abstract video detail screen: a collapsing app bar holds the player and top buttons, and a
 * RecyclerView below shows subclass header rows followed by paged server comments, with native ads
 * spliced in and an input bar for comments, replies, emoji and pictures. Subclasses supply the
 * header list, an optional adapter and the initial video; the loaded model's video is bound in
 * onDataLoaded, which builds the adapter once and then requests the first comment page. Paging,
 * posting, reply loading and ad closing all edit the one shared itemList in place, where indices
 * below originalListSize are headers, and then notify the adapter. Player events reach the screen
 * through a static forwarder and the control-bar callback, switching list padding, nested
 * scrolling, top buttons and system UI, while app bar offsets swap between two icon sets. A static
 * count of open screens decides when onDestroy clears the shared listeners.
 */
package com.zendalia.wzry.ui.activity.video;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.ssp.sdk.AdManager;
import com.zendalia.ssp.sdk.listener.NativeAdListener;
import com.zendalia.ssp.sdk.ad.NativeAd;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.content.ThreadPoolManager;
import com.zendalia.wzry.content.request.RequestListener;
import com.zendalia.wzry.databases.BehaviorDao;
import com.zendalia.wzry.databases.VideoDatabaseManager;
import com.zendalia.wzry.emotion.EmojiInputHelper;
import com.zendalia.wzry.emotion.EmojiPanel;
import com.zendalia.wzry.emotion.EmojiPanelListener;
import com.zendalia.wzry.emotion.PicturePanel;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.framework.activity.base.BaseNetActivity;
import com.zendalia.wzry.framework.recycle.listener.OnRecyclerViewScrollListener;
import com.zendalia.wzry.framework.shared_animation.SharedAnimationUtil;
import com.zendalia.wzry.listener.AdCloseListener;
import com.zendalia.wzry.listener.CommentItemClickListener;
import com.zendalia.wzry.listener.CommentMoreListener;
import com.zendalia.wzry.listener.ReplyItemClickListener;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.mode.HuiFuBean;
import com.zendalia.wzry.mode.HuiFuInfo;
import com.zendalia.wzry.mode.PingLunBean;
import com.zendalia.wzry.mode.PingLunInfo;
import com.zendalia.wzry.mode.UploadMode;
import com.zendalia.wzry.mode.VideoItemBean;
import com.zendalia.wzry.mode.VideoTemplateBean;
import com.zendalia.wzry.picture.PhotoSelectListener;
import com.zendalia.wzry.picture.model.PhotoInfo;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.fragment.LoginFragment;
import com.zendalia.wzry.ui.fragment.video_choice.VideoChoiceDetailActivity;
import com.zendalia.wzry.ui.weight.DebouncedClickListener;
import com.zendalia.wzry.upload.CommentUploader;
import com.zendalia.wzry.upload.ContentLoader;
import com.zendalia.wzry.upload.ImageUploader;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.StatisticsUtils;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.video.JCVideoPlayer;
import com.zendalia.wzry.video.JCVideoPlayerStandard;
import com.zendalia.wzry.view.ListFooter;
import com.zendalia.wzry.view.ShareDialog;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * M is the model handed to onDataLoaded and must expose getVideoInfo. The class implements the
 * adapter, emoji panel, picture panel and player listener interfaces itself, so the same instance
 * is passed to each of them. Both the same-package VideoChangeListener and the player package's
 * one are implemented.
 */
public abstract class VideoTemplateActivity<M extends VideoTemplateBean> extends BaseNetActivity<M> implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener, AdCloseListener,
        CommentMoreListener, ReplyItemClickListener, CommentItemClickListener, EmojiPanelListener, PhotoSelectListener,
        VideoChangeListener, com.zendalia.wzry.video.VideoChangeListener {
    private CoordinatorLayout coordinatorLayout;
    private LinearLayout playButton;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Holds one of the CollapsingToolbarLayoutState values and is compared by identity. It stays
     * null until the first offset callback, so a null value counts as "not EXPANDED" when callers
     * ask whether to scroll the bar.
     */
    private Object toolbarState;
    private AppBarLayout appBarLayout;
    private JCVideoPlayerStandard videoPlayer;
    private ImageView backButton;
    private ImageView collectButton;
    private ImageView shareButton;
    private RecyclerView recyclerView;
    /**
     * Built once, in the first successful onDataLoaded. Until then showComments drops any page
     * that arrives, because it checks this field for null.
     */
    private BaseVideoAdapter commentAdapter;
    /**
     * One list feeds the adapter: entries 0 to originalListSize-1 are the subclass's header rows,
     * and comment rows, ad rows or the empty-page placeholder come after them.
     */
    private ArrayList<BaseMode> itemList;
    /**
     * Header count taken when the adapter is first built, before any comment is appended. It is
     * used as the insertion point for new comments and as the start of the range cleared on page
     * 1.
     */
    private int originalListSize;
    /**
     * Filled asynchronously by loadAds. showComments uses entry 0 on page 1 and entries 1 to 4 at
     * the head of pages 2 to 5, each only when adList is long enough.
     */
    private List<PingLunInfo> adList = new ArrayList<>();
    private ListFooter loadMoreFooter;
    /**
     * 1-based page number of the last comment request. It is incremented before each load-more
     * request and reset to 1 when the video changes, so the next page replaces the comments
     * instead of appending.
     */
    private int pageIndex = 1;
    private VideoChangeListener videoTemplateListener;
    /** Video screens open now, counted as each registers for video changes. */
    private static int openScreens;
    /**
     * Scroll distance in pixels past which the dark icon set is used. It is computed once in
     * onWindowFocusChanged and is 0 before that, so Math.abs(offset) >= 0 holds for any early
     * offset callback.
     */
    private int collapseThreshold;
    private VideoInfo videoInfo;
    /**
     * True once the app bar offset reaches collapseThreshold. It selects the dark icon set and the
     * matching uncollected icon in every place the collect icon is redrawn.
     */
    private boolean isAppBarExpanded;
    /**
     * has_more value of the last comment page received; onLoadMore requests another page only when
     * this is 1.
     */
    private int hasMoreComments;
    private boolean isReplying;
    private ArrayList<PhotoInfo> selectedPhotos;
    private CheckBox smileCheckBox;
    private View addPicButton;
    private FrameLayout emojiContainer;
    private TextView selectPicNumText;
    private View selectPicContainer;
    /**
     * True when the pending reply targets a comment row, false when it targets another reply;
     * publishReply uses this to decide whether to send a parent_id.
     */
    private boolean isReplyToComment;
    /**
     * Index in itemList of the comment the reply will be attached to. publishReply casts the row
     * at this index to PingLunInfo.
     */
    private int replyPosition;
    private int replyViewTop;
    private int replyViewHeight;
    /**
     * The reply being answered when a reply row is tapped. It is cleared only after a reply upload
     * succeeds.
     */
    private HuiFuInfo replyTarget;
    /**
     * The "回复 name :" text placed in the input box. submitComment treats input that starts with it
     * as a reply rather than a new comment.
     */
    private String replyPrefix;
    /**
     * Bottom padding used while nested scrolling is on. It is taken lazily from the comment bar
     * height, because that height is 0 before layout.
     */
    private int lastItemHeight;
    /**
     * Bottom edge of the visible display frame in pixels, used by updateBottomPadding.
     */
    private int screenHeight;
    /**
     * Seconds since the epoch of the last send. It starts at 0, so the first send always passes
     * the five-second rate check.
     */
    private long lastCommentTime = 0;
    private EditText inputEditText;
    private EmojiInputHelper inputBarHelper;
    /**
     * Last visibility reported by the player's control bar. It starts at 0, which equals
     * View.VISIBLE, so a first VISIBLE report is treated as no change.
     */
    private int bottomVisibility;
    private ShareDialog shareDialog;
    private LinearLayoutManager layoutManager;
    private boolean isFirstBottomVisibility = true;
    private ImageView closeButton;
    private int replyLoadPosition;
    private PlayerEventForwarder playerEventForwarder;
    /**
     * Padding computed by updateBottomPadding and applied by setListPadding when nested scrolling
     * is off.
     */
    private int listBottomPadding;
    private boolean nestedScrollEnabled;
    /**
     * Null when the shared-element enter animation could not be started. Back and the back button
     * then finish the screen directly instead of running the exit animation.
     */
    private SharedAnimationUtil sharedAnimationUtil;
    private LinearLayout bottomContainer;
    private View loadingView;
    private View emojiContainerView;
    private View commentBar;
    private View bottomKeyBar;
    private boolean isCollected;
    /**
     * Taken from the subclass's initial VideoInfo and stamped onto every VideoInfo bound later, so
     * history records keep the same behaviour type.
     */
    private String behaviorType;
    private boolean isLoginRedirect;

    @Override
    public int setLayouId() {
        return R.layout.video_template_activity;
    }

    @Override
    protected void initView() {
        // Started first so the asynchronous ad request has the longest time to fill adList before
        // the first comment page is shown. A page that arrives before the ads do gets no ad.
        loadAds();
        // 设置状态栏是透明的，而且不隐藏状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The subclass list must exist before onDataLoaded, which throws if it is null and uses
        // its size as the header count.
        itemList = createItemList();
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.video_template_coorinator);
        loadingView = findViewById(R.id.ll_loading_video);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.video_template_collapsing);
        appBarLayout = (AppBarLayout) findViewById(R.id.video_template_appbar);
        bottomContainer = (LinearLayout) findViewById(R.id.ll_recy_parent);

        videoPlayer = (JCVideoPlayerStandard) findViewById(R.id.video_template_videoview);
        // The player reports its control-bar visibility back through onBottomVisibility.
        videoPlayer.setBottomConVisibilityListener(this);
        // The player's action listener is set statically, so the forwarder holds this screen only
        // through a WeakReference and does not keep a destroyed screen reachable.
        JCVideoPlayer.setJcUserAction(playerEventForwarder == null ? new PlayerEventForwarder(this) : playerEventForwarder);

        recyclerView = (RecyclerView) findViewById(R.id.video_template_recycle);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new OnRecyclerViewScrollListener() {
            @Override
            public void onLoadMore() {
                Logger2.log("onBottom");
                // The padding is recomputed on every bottom hit because the footer's screen
                // position changes as pages are added.
                updateBottomPadding();
                if (CommonUtils.hasActiveNetwork()) {
                    // Example: page 1 arrived with has_more 1, so reaching the bottom shows the
                    // footer spinner, raises pageIndex to 2 and requests page 2.
                    if (pageIndex >= 1 && hasMoreComments == 1) {
                        loadMoreFooter.setRootVisibleOrInvisible(true);
                        loadMoreFooter.showLoading();
                        pageIndex = pageIndex + 1;
                        loadComments();
                    } else {
                        // With no further pages, the footer shows its load-more text below real
                        // comments. When the last row is the empty-page placeholder (showPingLun
                        // false), the footer is hidden instead.
                        if (itemList.size() > originalListSize) {
                            if (itemList.get(itemList.size() - 1) instanceof PingLunInfo) {
                                if (((PingLunInfo) itemList.get(itemList.size() - 1)).showPingLun) {
                                    loadMoreFooter.setRootVisibleOrGone(true);
                                    loadMoreFooter.showLoadMoreText();
                                } else {
                                    loadMoreFooter.setRootVisibleOrGone(false);
                                }
                            }
                        }
                    }
                } else {
                    ToastUtils.showToast("网络异常");
                }
            }

            @Override
            public void onTop() {
                Logger2.log("onTop了");
            }
        });
        appBarLayout.addOnOffsetChangedListener(this);
        // The top buttons and comment views must be wired before initSharedAnimation, because the
        // animation callbacks and the no-animation branch change bottomKeyBar and commentBar,
        // which are found in initCommentViews.
        initTopButtons();
        initCommentViews();
        initSharedAnimation();
        // Registration and the counter increment are undone together in onDestroy.
        NotifyVideoChangeInfo.getInsance().regisNotify(this);
        openScreens++;
    }

    /**
     * Example: footer top at 1800, screenHeight 1920, comment bar 120 and footer 100 give 1800 -
     * 1920 + 120 + 100 = 100 pixels. While nested scrolling is off, the padding is only ever
     * raised, never lowered, by this method.
     */
    private void updateBottomPadding() {
        if (lastItemHeight <= 0) {
            lastItemHeight = commentBar.getHeight();
        }
        int[] screent = new int[2];
        loadMoreFooter.getView().getLocationOnScreen(screent);
        Logger2.log("screent  = " + screent[1]);
        listBottomPadding = screent[1] - screenHeight + commentBar.getHeight() + loadMoreFooter.getView().getHeight();
        if (!nestedScrollEnabled) {
            if (recyclerView.getPaddingBottom() < listBottomPadding)
            recyclerView.setPadding(0, 0, 0, listBottomPadding);
        }
    }

    private void initSharedAnimation() {
        // The initial video is bound before the transition starts, so the player is already set up
        // when the enter animation runs.
        applyInitialVideo();
        // During the enter transition the list is hidden behind the loading view. When it ends,
        // the bottom bars are swapped and the list is revealed 800 ms later.
        sharedAnimationUtil = SharedAnimationUtil.fromActivity(this).setEnterListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                loadingView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                bottomKeyBar.setVisibility(View.GONE);
                commentBar.setVisibility(View.VISIBLE);
                CommonUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                    }
                }, 800);
            }
        }).startEnter(coordinatorLayout, loadingView);
        Logger2.log("mSharedAnimationUtil = " + sharedAnimationUtil);
        // A null result from the animation chain means no transition. The loading view is then
        // stretched to 1024dp to cover the screen and the comment bar is shown at once;
        // onDataLoaded hides the loading view when data arrives.
        if (sharedAnimationUtil == null) {
            loadingView.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1024, getResources().getDisplayMetrics());
            loadingView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            bottomKeyBar.setVisibility(View.GONE);
            commentBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null VideoInfo from the subclass leaves the player unbound until onDataLoaded.
     */
    private void applyInitialVideo() {
        VideoInfo info = getVideoInfo();
        if (info != null) {
            behaviorType = info.behaviorType;
            bindVideoPlayer(info, videoPlayer);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This screen stops listening; the shared video-change and session listeners are cleared
        // only when no other video screen stays open below it.
        NotifyVideoChangeInfo.getInsance().unregisterNotify(this);
        // Example: with two video screens stacked, destroying the top one leaves the count at 1
        // and clears nothing; destroying the last one brings it to 0 and clears both listener
        // sets.
        if (--openScreens <= 0) {
            NotifyVideoChangeInfo.getInsance().removeAllListener();
            UserManager.getInstance().clearSessionListeners();
        }
    }

    @Override
    public void onBackPressed() {
        if (sharedAnimationUtil != null) {
            sharedAnimationUtil.exitWithTarget(coordinatorLayout, bottomContainer, this);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The input helper owns switching between keyboard, emoji panel and picture panel. The
     * soft-input listener shows the picture-count badge again once the keyboard closes, because
     * starting a reply hides it.
     */
    private void initCommentViews() {
        smileCheckBox = getView(R.id.cb_smile);
        addPicButton = getView(R.id.cb_add_pic);
        selectPicNumText = getView(R.id.tv_select_pic_num);
        selectPicNumText.setVisibility(View.GONE);
        selectPicContainer = getView(R.id.fl_select_pic_num);
        final TextView sendButton = getView(R.id.btn_send);
        inputEditText = getView(R.id.et_input_container);
        emojiContainerView = getView(R.id.ll_face_container);
        RadioButton rb_weibo_emoji = getView(R.id.rb_weibo_emoji);
        RadioButton rb_emoji = getView(R.id.rb_emoji);
        RadioButton rb_lanxiaohua = getView(R.id.rb_lanxiaohua);
        TextView add = getView(R.id.tv_add);
        commentBar = getView(R.id.pinglun_bar);
        bottomKeyBar = getView(R.id.ll_bottm_key_2);
        inputBarHelper = EmojiInputHelper.create(this).setSoftInputListener(new EmojiInputHelper.OnSoftInputChangeListener() {
            @Override
            public void onSoftInputChanged(int height) {
                if (height <= 0 && !selectPicContainer.isShown()) {
                    selectPicContainer.setVisibility(View.VISIBLE);
                }
            }
        }).setSendView(sendButton).setEditText(inputEditText).setEmotionLayout(emojiContainerView)

                .setContentView(recyclerView).setPictureButton(addPicButton).setEmotionCheckBox(smileCheckBox).setPanelListener(new EmojiInputHelper.OnPanelSwitchListener() {
                    @Override
                    public void onPanelSwitch(int tag) {
                        // Tag 1 selects the emoji panel with type 0; any other tag selects the
                        // picture panel.
                        if (tag == 1) {
                            showEmojiPanel(0);
                        } else {
                            switchAddPic();
                        }
                    }
                });

        // Sends are debounced and also rate limited to one every five seconds. Example:
        // lastCommentTime 100 and now 103 gives an interval of 3, so nothing is sent and the toast
        // asks the user to wait 5 - 3 = 2 seconds.
        sendButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                long current = System.currentTimeMillis() / 1000;
                long intervalTime = current - lastCommentTime;
                if (intervalTime >= 5) {
                    submitComment();
                } else {
                    ToastUtils.showToast("您评论的频率太快了请" + (5 - intervalTime) + "秒后再评论");
                }
            }
        });
        initEmojiPanel();
        // The key bar starts visible and the comment bar hidden; the enter animation's end, or the
        // no-animation branch, swaps them.
        bottomKeyBar.setVisibility(View.VISIBLE);
        commentBar.setVisibility(View.GONE);
    }

    /**
     * Fills the panel container with an emoji panel whose bundle carries no "EmoJiType", unlike
     * showEmojiPanel.
     */
    private void initEmojiPanel() {
        EmojiPanel emojiPanel = new EmojiPanel(this);
        emojiPanel.setInputHost(this);
        Bundle bundle = new Bundle();
        emojiPanel.setBundle(bundle);
        emojiContainer = (FrameLayout) getView(R.id.fl_emoji_contanier);
        emojiContainer.removeAllViews();
        emojiContainer.addView(emojiPanel.createView());
    }

    /**
     * Returns the screen y coordinate of the bottom edge of the player's visible part.
     */
    public int getVideoBottomIndex() {
        Rect rect = new Rect();
        videoPlayer.getGlobalVisibleRect(rect);
        return rect.bottom;
    }

    /**
     * The close button is shown only when this instance is a VideoChoiceDetailActivity. INVISIBLE
     * rather than GONE keeps its layout space for the other buttons.
     */
    private void initTopButtons() {
        backButton = (ImageView) findViewById(R.id.iv_video_template_back);
        backButton.setOnClickListener(this);
        closeButton = (ImageView) findViewById(R.id.iv_video_template_close);
        closeButton.setOnClickListener(this);
        playButton = (LinearLayout) findViewById(R.id.video_template_playButton);
        playButton.setOnClickListener(this);
        collectButton = (ImageView) findViewById(R.id.iv_video_template_collect);
        collectButton.setOnClickListener(this);
        shareButton = (ImageView) findViewById(R.id.iv_video_template_shared);
        shareButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        if (this instanceof VideoChoiceDetailActivity) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.INVISIBLE);
        }
        collectButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDataLoaded(M mode) {
        if (mode != null && mode.getVideoInfo() != null) {
            if (sharedAnimationUtil == null) {
                recyclerView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            }
            videoInfo = mode.getVideoInfo();
            videoInfo.behaviorType = behaviorType;
            bindVideoPlayer(mode.getVideoInfo(), videoPlayer);
            if (VideoDatabaseManager.getInstance().isVideoAbsent(videoInfo.v_id)) {
                collectButton.setImageResource(R.drawable.un_collect_icon_white);
                isCollected = false;
            } else {
                isCollected = true;
                collectButton.setImageResource(R.drawable.se_collect_icon);
            }

            if (itemList == null) {
                throw new IllegalArgumentException("数据集合为空!");
            } else {
                // Repeated loads reuse the adapter and only notify it. The first load builds it,
                // registers this screen for comment, reply, more and ad-close clicks, and adds the
                // footer view.
                if (commentAdapter == null) {
                    commentAdapter = createAdapter();
                    if (commentAdapter == null) commentAdapter = new BaseVideoAdapter<>(itemList);

                    loadMoreFooter = new ListFooter();
                    // This count must be taken here, before loadComments appends anything, because
                    // it marks where comments start.
                    originalListSize = itemList.size();
                    Logger2.log("mListArray = " + itemList.size());
                    commentAdapter.setHeaderCount(originalListSize);
                    commentAdapter.setCommentClickListener((CommentItemClickListener) this);
                    commentAdapter.setReplyClickListener((ReplyItemClickListener) this);
                    commentAdapter.setMoreClickListener((CommentMoreListener) this);
                    commentAdapter.setAdCloseListener((AdCloseListener) this);
                    commentAdapter.addFooterView(loadMoreFooter.getView());
                    recyclerView.setAdapter(commentAdapter);
                } else {
                    commentAdapter.notifyDataSetChanged();
                }
            }
            loadComments();
        } else {
            showErrorView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The database write runs on the shared thread pool so binding a video does not block the main
     * thread.
     */
    private void saveVideoHistory(final VideoInfo info) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                BehaviorDao.getInstance().saveKeywords(info);
            }
        });
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        return null;
    }

    /**
     * Drives the AppBarLayout's behavior directly by feeding it a fake nested scroll of minus the
     * bar height, through onNestedScroll when expanded is true and through onNestedPreScroll
     * otherwise. Failures are printed and ignored.
     */
    private void scrollAppBar(boolean expanded) {
        try {
            final CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
            if (behavior != null) {
                if (expanded) {
                    behavior.onNestedScroll(coordinatorLayout, appBarLayout, recyclerView, 0, 0, 0, -appBarLayout.getHeight());
                } else {
                    behavior.onNestedPreScroll(coordinatorLayout, appBarLayout, recyclerView, 0, -appBarLayout.getHeight(), new int[] {0, 0});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Back mirrors onBackPressed but ends through AppManager. Close finishes every open
        // VideoChoiceDetailActivity. Play moves the app bar when it is not already expanded and
        // then starts the player.
        switch (v.getId()) {
            case R.id.iv_video_template_back:
                if (sharedAnimationUtil != null) {
                    sharedAnimationUtil.exitWithTarget(coordinatorLayout, bottomContainer, this);
                } else {
                    AppManager.getInstance().finishActivity(this);
                }
                break;
            case R.id.iv_video_template_close:
                AppManager.getInstance().finishAllOfClass(VideoChoiceDetailActivity.class);
                break;
            case R.id.video_template_playButton:
                scrollAppBar(toolbarState != CollapsingToolbarLayoutState.EXPANDED);
                videoPlayer.clickPlayButton();
                break;
            case R.id.iv_video_template_collect:
                collectVideo(videoInfo);
                break;
            case R.id.iv_video_template_shared:
                shareVideo();
                break;
        }
    }

    /**
     * Does nothing until videoInfo is loaded. The share URL is built by formatting v_id into
     * ApiUrls.videoShareUrl, and the dialog is created once and reused.
     */
    private void shareVideo() {
        try {
            int bottomIndex = getVideoBottomIndex();
            if (videoInfo != null) {
                if (shareDialog == null) {
                    shareDialog = new ShareDialog(this);
                }
                String shareUrl = String.format(ApiUrls.videoShareUrl, videoInfo.v_id);
                shareDialog.show(this, shareUrl, videoInfo.title, videoInfo.description, videoInfo.cover);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With nested scrolling on, the list is padded by the comment bar height; with it off, by
     * listBottomPadding. The forwarder turns it off for player states 1 and 2 and on for every
     * other state.
     */
    private void setListPadding(boolean nestedScrollEnabled) {
        this.nestedScrollEnabled = nestedScrollEnabled;
        if (nestedScrollEnabled) {
            Logger2.log("lastItemHeight5 = " + lastItemHeight);
            recyclerView.setPadding(0, 0, 0, lastItemHeight);
        } else {
            Logger2.log("lastItemHeight = " + listBottomPadding);
            recyclerView.setPadding(0, 0, 0, listBottomPadding);
        }
        recyclerView.setNestedScrollingEnabled(nestedScrollEnabled);
    }

    @Override
    public void onVideoInfoChange(VideoInfo info) {
        if (info != null) {
            if (!info.v_id.equals(videoInfo.v_id)) {
                info.behaviorType = behaviorType;
                videoInfo = info;
                isCollected = !VideoDatabaseManager.getInstance().isVideoAbsent(info.v_id);
                collectButton.setImageResource(isCollected ? R.drawable.se_collect_icon : isAppBarExpanded ? R.drawable.un_collect_icon : R.drawable.un_collect_icon_white);
                bindVideoPlayer(info, videoPlayer);
                videoPlayer.clickPlayButton();
                pageIndex = 1;
                loadComments();
            }
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        //offset的范围： 0 到 -appbar的高度
        if (Math.abs(offset) >= collapseThreshold) {
            updateTopButtons(true);
        } else {
            updateTopButtons(false);
        }

        if (offset == 0) {
            if (toolbarState != CollapsingToolbarLayoutState.EXPANDED) {
                //展开状态
                toolbarState = CollapsingToolbarLayoutState.EXPANDED;
                Logger2.log("展开");
            }
        } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
            //折叠状态
            if (toolbarState != CollapsingToolbarLayoutState.COLLAPSED) {
                toolbarState = CollapsingToolbarLayoutState.COLLAPSED;
                Logger2.log("折叠");
                // On collapse the top buttons are made visible again, undoing any hiding done by
                // onBottomVisibility.
                backButton.setVisibility(View.VISIBLE);
                if (this instanceof VideoChoiceDetailActivity) {
                    closeButton.setVisibility(View.VISIBLE);
                } else {
                    closeButton.setVisibility(View.INVISIBLE);
                }
                collectButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
            }
        } else {
            //中间状态
            if (toolbarState != CollapsingToolbarLayoutState.INTERNEDIATE) {
                toolbarState = CollapsingToolbarLayoutState.INTERNEDIATE;
                Logger2.log("中间");
            }
        }
    }

    /**
     * Acts only when the flag changes. true applies the dark icons and shows the play button;
     * false applies the white icons and hides it. A collected video keeps the same icon in both
     * sets.
     */
    private void updateTopButtons(boolean b) {
        if (b != isAppBarExpanded) {
            Logger2.log("b = " + b);
            isAppBarExpanded = b;
            if (isAppBarExpanded) {
                backButton.setImageResource(R.drawable.black_back);
                closeButton.setImageResource(R.drawable.detail_close);
                if (isCollected) {
                    collectButton.setImageResource(R.drawable.se_collect_icon);
                } else {
                    collectButton.setImageResource(R.drawable.un_collect_icon);
                }
                shareButton.setImageResource(R.drawable.detail_shared_icon);
                playButton.setVisibility(View.VISIBLE);
            } else {
                backButton.setImageResource(R.drawable.white_back_2);
                closeButton.setImageResource(R.drawable.white_close);
                if (isCollected) {
                    collectButton.setImageResource(R.drawable.se_collect_icon);
                } else {
                    collectButton.setImageResource(R.drawable.un_collect_icon_white);
                }
                shareButton.setImageResource(R.drawable.white_shared_icon);
                playButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onBottomVisibility(int visibility) {
        if (bottomVisibility != visibility) {
            bottomVisibility = visibility;
            if (visibility == View.VISIBLE) {
                backButton.setVisibility(View.VISIBLE);
                if (this instanceof VideoChoiceDetailActivity) {
                    closeButton.setVisibility(View.VISIBLE);
                } else {
                    closeButton.setVisibility(View.INVISIBLE);
                }
                collectButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
                setSystemUiVisible(true);
            } else {
                if (isFirstBottomVisibility) {
                    CommonUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setSystemUiVisible(false);
                            backButton.setVisibility(View.INVISIBLE);
                            closeButton.setVisibility(View.INVISIBLE);
                            collectButton.setVisibility(View.INVISIBLE);
                            shareButton.setVisibility(View.INVISIBLE);
                        }
                    }, 5000);
                } else {
                    if (videoPlayer.currentState == 1 || videoPlayer.currentState == 2) {
                        setSystemUiVisible(false);
                    }
                    backButton.setVisibility(View.INVISIBLE);
                    closeButton.setVisibility(View.INVISIBLE);
                    collectButton.setVisibility(View.INVISIBLE);
                    shareButton.setVisibility(View.INVISIBLE);
                }
            }
            // Cleared after the first real change, so only that first hide uses the delay.
            isFirstBottomVisibility = false;
        }
    }

    /**
     * Below KitKat nothing changes. Both flag sets keep the layout stable and immersive-sticky;
     * hiding also lays out fullscreen and hides the status bar.
     */
    private void setSystemUiVisible(boolean show) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (show) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    }

    @Override
    public void setImageNum(ArrayList<PhotoInfo> photos) {
        selectedPhotos = photos;
        if (selectPicNumText != null && photos != null && !photos.isEmpty()) {
            selectPicNumText.setVisibility(View.VISIBLE);
            selectPicNumText.setText(photos.size() + "");
        } else {
            if (selectPicNumText != null) selectPicNumText.setVisibility(View.GONE);
        }
        if (selectedPhotos == null || selectedPhotos.isEmpty()) {
            if (TextUtils.isEmpty(inputEditText.getText().toString().trim())) inputEditText.setText("");
        } else {
            if (TextUtils.isEmpty(inputEditText.getText().toString())) inputEditText.setText(" ");
        }
    }

    @Override
    public EditText getEt_input_container() {
        return inputEditText;
    }

    @Override
    public void onItemClick(View view, int position, PingLunInfo data) {
        if (UserManager.getInstance().getCurrentUser() == null) {
            isLoginRedirect = true;
            inputBarHelper.setLocked(true);
            CommonUtils.startFragmentActivity(LoginFragment.class.getName());
            isLoginRedirect = false;
            inputBarHelper.setLocked(false);
        } else {
            if (inputBarHelper != null && inputBarHelper.isPanelShown()) {
                inputBarHelper.hideEmotionLayout(false);
                hideKeyboard(inputEditText.getWindowToken());
                smileCheckBox.setChecked(false);
            } else if (!emojiContainerView.isShown() && (inputBarHelper == null || !inputBarHelper.isPanelShown())) {
                try {
                    if (selectPicContainer != null) selectPicContainer.setVisibility(View.GONE);
                    isReplyToComment = true;
                    replyPosition = position;
                    Logger2.log("position = " + position);
                    PingLunInfo pinglunInfo = (PingLunInfo) itemList.get(position);
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    replyViewTop = location[1];
                    replyViewHeight = view.getHeight();
                    String hint = "回复 " + pinglunInfo.user_name + " :";
                    replyPrefix = hint;
                    inputEditText.setText(hint);
                    inputEditText.setSelection(hint.length());
                    inputBarHelper.showKeyboard();
                    isReplying = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                inputBarHelper.hideEmotionLayout(false);
                smileCheckBox.setChecked(false);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position, HuiFuInfo data) {
        if (UserManager.getInstance().getCurrentUser() == null) {
            isLoginRedirect = true;
            inputBarHelper.setLocked(true);
            CommonUtils.startFragmentActivity(LoginFragment.class.getName());
            isLoginRedirect = false;
            inputBarHelper.setLocked(false);
        } else {
            if (inputBarHelper != null && inputBarHelper.isPanelShown()) {
                inputBarHelper.hideEmotionLayout(false);
                hideKeyboard(inputEditText.getWindowToken());
                smileCheckBox.setChecked(false);
            } else if (!emojiContainerView.isShown() && (inputBarHelper == null || !inputBarHelper.isPanelShown())) {
                try {
                    isReplyToComment = false;
                    replyPosition = position;
                    if (selectPicContainer != null) selectPicContainer.setVisibility(View.GONE);
                    replyTarget = data;
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    replyViewTop = location[1];
                    String hint = "回复 " + replyTarget.user_name + " :";
                    replyPrefix = hint;
                    inputEditText.setText(hint);
                    inputEditText.setSelection(hint.length());
                    inputBarHelper.showKeyboard();
                    isReplying = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                inputBarHelper.hideEmotionLayout(false);
                smileCheckBox.setChecked(false);
            }
        }
    }

    @Override
    public void onClickMore(View view, int position, final PingLunInfo data) {
        if (!data.huifu_isLoading && data.reply_has_more_num > 0) {
            data.huifu_isLoading = true;
            data.huifu_page++;
            ContentLoader.getInstance().requestList(data.comment_id, data.huifu_page, new RequestListener() {
                @Override
                public void onReuestSuccess(int status, final String content) {
                    if (!TextUtils.isEmpty(content)) {
                        final HuiFuBean bean = new Gson().fromJson(content, HuiFuBean.class);
                        CommonUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                // The index is looked up when the response is delivered, not when
                                // it was requested, so rows inserted above in the meantime do not
                                // misdirect the page.
                                replyLoadPosition = itemList.indexOf(data);
                                showReplies(bean);
                            }
                        });
                    }
                }

                @Override
                public void onReuestError(int status, String msg) {
                    CommonUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            data.huifu_isLoading = false;
                            data.huifu_page--;
                        }
                    });
                }
            }, false);
        }
    }

    @Override
    public void adClose(Object o) {
        if (o != null) {
            itemList.remove(o);
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the thumbnail and the source, then plays unless the player's currentState is already 2,
     * moving the app bar first when it is not expanded. A video with a non-empty v_id is saved to
     * history on the pool and reported as a click.
     */
    private void bindVideoPlayer(final VideoInfo info, JCVideoPlayerStandard videoPlayer) {
        ImageLoader.loadImage(MyApplication.getMyContext(), info.cover, videoPlayer.thumbImage);
        // This state listener toggles the local favourite. When the video is absent, any state
        // stores it. When it is present, state 1 only shows a toast and state 2 deletes it.
        videoPlayer.setUp(info.video_url, 0, info.title, new JCVideoPlayerStandard.OnStateChangeListener() {
            @Override
            public void onStateChange(int state) {
                if (VideoDatabaseManager.getInstance().isVideoAbsent(info.v_id)) {
                    VideoItemBean videoItemBean = new VideoItemBean();
                    videoItemBean.detail_id = info.v_id;
                    videoItemBean.title = info.title;
                    videoItemBean.video_url = info.video_url;
                    videoItemBean.cover = info.cover;
                    // Only the first keyword, if any, is stored with the favourite.
                    if (info.keyword_list != null && !info.keyword_list.isEmpty()) {
                        videoItemBean.tags_name = info.keyword_list.get(0).k_name;
                        videoItemBean.keyword_id = info.keyword_list.get(0).k_id;
                    }
                    videoItemBean.comment_cnt = info.comment_cnt;
                    videoItemBean.ctime = info.ctime;
                    // A positive row id means the insert succeeded. The icon change is posted to
                    // the main thread because this listener's calling thread is not fixed here.
                    long insertRet = VideoDatabaseManager.getInstance().insertVideo(videoItemBean);
                    if (insertRet > 0) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                collectButton.setImageResource(R.drawable.se_collect_icon);
                                isCollected = true;
                                ToastUtils.showToast("收藏成功");
                            }
                        });
                        // Reporting failures are printed so they cannot undo the favourite that
                        // was just stored.
                        try {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("video_detail_name", info.title);
                            CommonUtils.reportEvent(AppManager.getInstance().getTopActivity(), "favvideo", map);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    switch (state) {
                        case 1:
                            ToastUtils.showToast("已添加收藏！");
                            break;
                        case 2:
                            int delRet = VideoDatabaseManager.getInstance().deleteVideo(info.v_id);
                            if (delRet > 0) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isAppBarExpanded) {
                                            collectButton.setImageResource(R.drawable.un_collect_icon);
                                        } else {
                                            collectButton.setImageResource(R.drawable.un_collect_icon_white);
                                        }
                                        isCollected = false;
                                        ToastUtils.showToast("取消收藏");
                                    }
                                });
                            }
                            break;
                    }
                }
            }
        }, info.v_id);
        if (!TextUtils.isEmpty(info.video_url)) {
            //播放视频
            if (this.videoPlayer.currentState != 2) {
                scrollAppBar(toolbarState != CollapsingToolbarLayoutState.EXPANDED);
                this.videoPlayer.clickPlayButton();
            }
        }

        Logger2.log("item = " + info);

        if (!TextUtils.isEmpty(info.v_id)) {
            saveVideoHistory(info);
            HashMap<String, String> map = new HashMap<>(1);
            map.put("video_id", info.v_id);
            StatisticsUtils.reportEvent(this, "videoClick", map);
        }
    }

    /**
     * Toggles the favourite for the current video with the same insert and delete steps as the
     * player listener. A null info, before data loads, does nothing.
     */
    private void collectVideo(final VideoInfo info) {
        if (info == null) return;
        if (VideoDatabaseManager.getInstance().isVideoAbsent(info.v_id)) {
            VideoItemBean videoItemBean = new VideoItemBean();
            videoItemBean.detail_id = info.v_id;
            videoItemBean.title = info.title;
            videoItemBean.video_url = info.video_url;
            videoItemBean.cover = info.cover;
            if (info.keyword_list != null && !info.keyword_list.isEmpty()) {
                videoItemBean.tags_name = info.keyword_list.get(0).k_name;
                videoItemBean.keyword_id = info.keyword_list.get(0).k_id;
            }
            videoItemBean.comment_cnt = info.comment_cnt;
            videoItemBean.ctime = info.ctime;
            long insertRet = VideoDatabaseManager.getInstance().insertVideo(videoItemBean);
            if (insertRet > 0) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        collectButton.setImageResource(R.drawable.se_collect_icon);
                        isCollected = true;
                        ToastUtils.showToast("收藏成功");
                    }
                });
                try {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("video_detail_name", info.title);
                    CommonUtils.reportEvent(AppManager.getInstance().getTopActivity(), "favvideo", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            int delRet = VideoDatabaseManager.getInstance().deleteVideo(info.v_id);
            if (delRet > 0) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isAppBarExpanded) {
                            collectButton.setImageResource(R.drawable.un_collect_icon);
                        } else {
                            collectButton.setImageResource(R.drawable.un_collect_icon_white);
                        }
                        isCollected = false;
                        ToastUtils.showToast("取消收藏");
                    }
                });
            }
        }
    }

    /**
     * Runs only when the ad SDK is initialised. Each returned ad item is wrapped in a PingLunInfo
     * flagged isAd and appended to adList; errors are logged and exceptions printed.
     */
    private void loadAds() {
        try {
            if (CommonUtils.isAdInitialized()) {
                NativeAd nativeAd = new NativeAd(this, "2143");
                AdManager.setNativeListener(nativeAd, new NativeAdListener() {

                    @Override
                    public void onAdError(String msg, int errorCode) {
                        Logger2.log("广告请求失败列表!" + "msg:" + msg + ",code" + errorCode);
                    }

                    @Override
                    public void onAdLoaded(List<NativeAd.NativeAdItem> nativeAdItems) {
                        Logger2.log("广告返回成功 = " + nativeAdItems.size());
                        for (int i = 0; i < nativeAdItems.size(); i++) {
                            PingLunInfo pinglunInfo = new PingLunInfo();
                            pinglunInfo.isAd = true;
                            pinglunInfo.nativeResponse = nativeAdItems.get(i);
                            adList.add(pinglunInfo);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests page pageIndex for the current video. The JSON is parsed on the callback thread and
     * the list update is posted to the main thread. Request errors are ignored, and exceptions
     * during the update are printed.
     */
    private void loadComments() {
        ContentLoader.getInstance().requestCommentPage(2, videoInfo.v_id, pageIndex, new RequestListener() {

            @Override
            public void onReuestSuccess(int status, final String content) {
                if (!TextUtils.isEmpty(content)) {
                    final PingLunBean bean = new Gson().fromJson(content, PingLunBean.class);
                    CommonUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                showComments(bean);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            @Override
            public void onReuestError(int status, String msg) {

            }
        });
    }

    private void showComments(PingLunBean bean) {
        // Example: page 1 with 10 comments and 3 ads becomes 11 rows with ad 0 at position 5. Page
        // 2 appends ad 1 and then its comments, page 3 ad 2, and page 4 has no ad because
        // adList.size() is 3. An empty later page changes only hasMoreComments.
        if (bean != null && commentAdapter != null) {
            hasMoreComments = bean.has_more;
            if (bean.list != null && !bean.list.isEmpty()) {
                removeLoadMoreItem();
                if (pageIndex == 1) {
                    if (bean.list != null && bean.list.size() >= 5 && adList != null && !adList.isEmpty()) {
                        bean.list.add(5, adList.get(0));
                        Logger2.log("插入广告了");
                    }
                    // subList().clear() removes every row after the headers in place, so a
                    // reloaded page 1 replaces old comments without touching the headers.
                    itemList.subList(originalListSize, itemList.size()).clear();
                    itemList.addAll(bean.list);
                } else if (pageIndex == 2) {
                    if (adList != null && adList.size() >= 2) itemList.add(adList.get(1));
                    itemList.addAll(bean.list);
                } else if (pageIndex == 3) {
                    if (adList != null && adList.size() >= 3) itemList.add(adList.get(2));

                    itemList.addAll(bean.list);
                } else if (pageIndex == 4) {
                    if (adList != null && adList.size() >= 4) itemList.add(adList.get(3));
                    itemList.addAll(bean.list);
                } else if (pageIndex == 5) {
                    if (adList != null && adList.size() >= 5) itemList.add(adList.get(4));
                    itemList.addAll(bean.list);
                } else {
                    itemList.addAll(bean.list);
                }
                commentAdapter.notifyDataSetChanged();
                Logger2.log("刷新了");
            } else {
                // An empty first page leaves one placeholder row with showPingLun false.
                // removeLoadMoreItem and onLoadMore recognise the placeholder by that flag.
                if (pageIndex == 1) {
                    //如果加载第一页的数据，应该显示无评论
                    removeLoadMoreItem();
                    itemList.subList(originalListSize, itemList.size()).clear();
                    bean.list = new ArrayList<>();
                    PingLunInfo item = new PingLunInfo();
                    item.showPingLun = false;
                    itemList.add(item);
                    commentAdapter.notifyDataSetChanged();
                    Logger2.log("应该显示无评论");
                }
            }
        }
    }

    private void showReplies(HuiFuBean bean) {
        // replyLoadPosition is the index of the comment whose reply page has just arrived, so each
        // response goes to the comment it was requested for.
        if (bean != null && commentAdapter != null && replyLoadPosition >= 0) {
            // The row at replyLoadPosition must be a PingLunInfo; it was found by indexOf on the
            // same comment object.
            PingLunInfo pingLunInfo = (PingLunInfo) itemList.get(replyLoadPosition);
            if (pingLunInfo != null) {
                removeDuplicateReplies(pingLunInfo, bean.list);
                pingLunInfo.huifu_has_more = bean.has_more;
                if (pingLunInfo.reply_list != null && !pingLunInfo.reply_list.isEmpty()) {
                    pingLunInfo.reply_list.addAll(bean.list);
                } else {
                    pingLunInfo.reply_list = new ArrayList<HuiFuInfo>();
                    pingLunInfo.reply_list.addAll(bean.list);
                }
                pingLunInfo.huifu_isLoading = false;
                pingLunInfo.reply_has_more_num = bean.has_more_num;
                commentAdapter.notifyDataSetChanged();
                Logger2.log("回复应该刷新了");
            }
        }
    }

    /**
     * Compares every local reply with every incoming one by reply_id, skipping nulls and empty
     * ids. Example: local [a, b, c] and page [b, d] leave local [a, c], which showReplies then
     * extends to [a, c, b, d].
     */
    private void removeDuplicateReplies(PingLunInfo mCommentInfo, ArrayList<HuiFuInfo> list) {
        if (mCommentInfo != null && mCommentInfo.reply_list != null && list != null && !list.isEmpty()) {
            for (int i = 0; i < mCommentInfo.reply_list.size(); i++) {
                HuiFuInfo huiFuInfo = mCommentInfo.reply_list.get(i);
                for (int j = 0; j < list.size(); j++) {
                    HuiFuInfo huiFuInfo2 = list.get(j);
                    if (huiFuInfo != null && !TextUtils.isEmpty(huiFuInfo.reply_id)) {
                        if (huiFuInfo2 != null && !TextUtils.isEmpty(huiFuInfo2.reply_id)) {

                            if (huiFuInfo.reply_id.equals(huiFuInfo2.reply_id)) {
                                // Replies already held locally that the new page also contains are
                                // removed from the local list, so the appended page does not show
                                // them twice; i steps back to check the reply that moved into slot i.
                                mCommentInfo.reply_list.remove(huiFuInfo);
                                commentAdapter.notifyDataSetChanged();
                                i--;
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A new picture panel is built on each switch. The current selection is passed under
     * "pic_list" so the panel can show it as already chosen.
     */
    public void switchAddPic() {
        PicturePanel picturePanel = new PicturePanel(VideoTemplateActivity.this);
        picturePanel.setSelectionListener(this);
        if (selectedPhotos != null && selectedPhotos.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("pic_list", selectedPhotos);
            picturePanel.setBundle(bundle);
        }
        emojiContainer.removeAllViews();
        emojiContainer.addView(picturePanel.createView());
    }

    private void showEmojiPanel(int i) {
        // The emoji type is passed to the panel under "EmoJiType"; the panel switch listener uses
        // type 0.
        EmojiPanel emojiPanel = new EmojiPanel(VideoTemplateActivity.this);
        emojiPanel.setInputHost(this);
        Bundle bundle = new Bundle();
        bundle.putInt("EmoJiType", i);
        emojiPanel.setBundle(bundle);
        emojiContainer.removeAllViews();
        emojiContainer.addView(emojiPanel.createView());
    }

    /**
     * Example: with replyPrefix "回复 A :", the input "回复 A :hi" is posted as a reply. If the prefix
     * has been edited away, the same text goes out as a new comment.
     */
    private void submitComment() {
        Logger2.log("进入添加评论");
        if (inputEditText != null) {
            String input = inputEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(replyPrefix) && input.startsWith(replyPrefix)) {
                publishReply();
            } else {
                publishComment();
            }
        }
    }

    /**
     * Returns silently without a signed-in user. With pictures the text may be empty; without them
     * empty text is refused. On success the comment is inserted right after the headers and the
     * list scrolls there.
     */
    private void publishComment() {
        if (inputEditText != null) {
            UserManager.UserSession user = UserManager.getInstance().getCurrentUser();
            if (user == null) return;
            final PingLunInfo pingLunInfo = new PingLunInfo();
            if (!TextUtils.isEmpty(user.getUserIcon())) {
                pingLunInfo.avatar = user.getUserIcon();
            }
            pingLunInfo.user_name = user.getUsername();
            long current = System.currentTimeMillis();
            pingLunInfo.ctime = current / 1000;
            if (selectedPhotos != null && !selectedPhotos.isEmpty()) {
                if (TextUtils.isEmpty(inputEditText.getText().toString().trim())) {
                    pingLunInfo.content = "";
                } else {
                    pingLunInfo.content = inputEditText.getText().toString().trim();
                }
                for (int i = 0; i < selectedPhotos.size(); i++) {
                    pingLunInfo.img.add(selectedPhotos.get(i).getPhotoPath());
                }
            } else {
                if (TextUtils.isEmpty(inputEditText.getText().toString().trim())) {
                    ToastUtils.showToast("评论不能为空");
                    return;
                }
                pingLunInfo.content = inputEditText.getText().toString().trim();
            }
            Logger2.log("刷新完成");
            UploadMode uploadData = new UploadMode();
            uploadData.type = "2";
            uploadData.module_id = videoInfo.v_id;
            uploadData.content = pingLunInfo.content;
            uploadData.pinglunOrHuifu = 1;
            // uploadComment copies the picture paths from selectedPhotos before it returns, which
            // is why the selection can be cleared below without waiting for the upload.
            uploadComment(uploadData, new CommentUploader.CommentCallback() {
                @Override
                public void onSuccess(String id, String content) {
                    if (pingLunInfo != null) {
                        pingLunInfo.content = content;
                        pingLunInfo.comment_id = id;
                        removeLoadMoreItem();
                        itemList.add(originalListSize, pingLunInfo);
                        Logger2.log("刷新");
                        if (inputEditText != null) {
                            inputEditText.setText("");
                            inputEditText.setHint("写评论");
                        }
                        commentAdapter.setHeaderCount(originalListSize);
                        commentAdapter.notifyDataSetChanged();
                        recyclerView.smoothScrollToPosition(originalListSize);
                    }
                }

                @Override
                public void onError() {
                }
            });
            if (selectPicNumText != null) selectPicNumText.setVisibility(View.GONE);
            if (inputBarHelper != null) {
                inputBarHelper.hideEmotionLayout(false);
            }
            selectedPhotos = null;
            smileCheckBox.setChecked(false);
            if (inputEditText != null) hideKeyboard(inputEditText.getWindowToken());
            // The rate-limit clock starts when the send is issued, not when the server accepts it.
            lastCommentTime = System.currentTimeMillis() / 1000;
        }
    }

    /**
     * Removes the last row only when it is the empty-page placeholder (showPingLun false).
     * itemList must hold at least one row.
     */
    private void removeLoadMoreItem() {
        if(itemList.get(itemList.size()-1) instanceof PingLunInfo){
            if(!((PingLunInfo)itemList.get(itemList.size()-1)).showPingLun){
                itemList.remove(itemList.size()-1);
            }
        }
    }

    /**
     * Returns silently without a signed-in user. The reply text is whatever follows the first ":"
     * of the trimmed input, or the whole input if it has no colon. Example: "回复 A :nice" gives
     * "nice".
     */
    private void publishReply() {
        if (inputEditText != null && !TextUtils.isEmpty(inputEditText.getText().toString().trim())) {
            UserManager.UserSession user = UserManager.getInstance().getCurrentUser();
            if (user == null) return;
            final HuiFuInfo info = new HuiFuInfo();
            info.user_name = user.getUsername();

            String replyPrefix = inputEditText.getText().toString().trim();
            if (!replyPrefix.contains(":")) {
                info.content = replyPrefix;
            } else {
                info.content = replyPrefix.substring(replyPrefix.indexOf(":") + 1);
            }
            Logger2.log("info.content = " + info.content);
            String huiFuTemp = null;
            if (replyTarget != null && !TextUtils.isEmpty(replyTarget.user_name)) {
                huiFuTemp = replyTarget.user_name;
            }
            if (TextUtils.isEmpty(info.content.trim())) {
                ToastUtils.showToast("回复不能为空哦");
            } else {
                final PingLunInfo pingLunInfo = (PingLunInfo) itemList.get(replyPosition);
                int type = 0;
                // Only a reply to another reply whose author name is known gets type 1. That type
                // carries the answered user's name and sends that reply's id as parent_id; a reply
                // to a comment sends neither.
                if (huiFuTemp != null && !isReplyToComment) {
                    info.been_reply_user_name = huiFuTemp;
                    type = 1;
                }
                Logger2.log("这里和评论的名字一样吗 = " + pingLunInfo.user_name);

                UploadMode uploadData = new UploadMode();
                uploadData.comment_id = pingLunInfo.comment_id;

                if (type != 0 && replyTarget != null) {
                    uploadData.parent_id = replyTarget.reply_id;
                }

                uploadData.content = info.content;
                uploadData.pinglunOrHuifu = 2;

                uploadComment(uploadData, new CommentUploader.CommentCallback() {
                    @Override
                    public void onSuccess(String id, String content) {
                        if (info != null) {
                            // The comment row is read again when the callback runs, so the reply
                            // is attached to whatever row replyPosition holds at that moment.
                            PingLunInfo pingLunInfo = (PingLunInfo) itemList.get(replyPosition);
                            Logger2.log("position= " + replyPosition);
                            Logger2.log("pingLunInfo= " + pingLunInfo);
                            info.content = content;
                            info.reply_id = id;
                            pingLunInfo.reply_list.add(info);

                            inputEditText.setText("");
                            inputEditText.setHint("写评论");
                            commentAdapter.notifyDataSetChanged();
                            replyTarget = null;
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });

                if (selectPicNumText != null) selectPicNumText.setVisibility(View.GONE);
                if (inputBarHelper != null) {
                    inputBarHelper.hideEmotionLayout(false);
                }
                smileCheckBox.setChecked(false);
                hideKeyboard(inputEditText.getWindowToken());
                lastCommentTime = System.currentTimeMillis() / 1000;
            }
        }
    }

    /**
     * A comment with pictures first uploads them and posts with the returned URLs; if the image
     * upload fails, only a toast appears and nothing is posted. Comments without pictures post at
     * once, replies go through postReply without pictures, and a null uploadData does nothing.
     */
    private void uploadComment(final UploadMode uploadData, final CommentUploader.CommentCallback callback) {
        Logger2.log("uploadData方法走了几次 = ");
        if (uploadData != null) {
            if (uploadData.pinglunOrHuifu == 1) {//上传评论
                if (selectedPhotos != null && selectedPhotos.size() > 0) {
                    ArrayList<String> photoList = new ArrayList<>();
                    for (int i = 0; i < selectedPhotos.size(); i++) {
                        PhotoInfo info = selectedPhotos.get(i);
                        if (info != null) {
                            photoList.add(info.getPhotoPath());
                        }
                    }
                    ImageUploader.getInstance(this).uploadImages(photoList, new ImageUploader.UploadCallback() {
                        @Override
                        public void onUploadSuccess(ArrayList<String> urls) {
                            uploadData.img = urls;
                            Logger2.log("这里走了几次");
                            CommentUploader.getInstance().postComment(uploadData, callback);
                        }

                        @Override
                        public void onUploadFailed() {
                            ToastUtils.showToast("图片上传失败");
                        }
                    });
                } else {
                    Logger2.log("这里走了几次 2");
                    CommentUploader.getInstance().postComment(uploadData, callback);
                }
            } else {//上传回复
                CommentUploader.getInstance().postReply(uploadData, callback);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (collapseThreshold <= 0) {
            TypedValue actionBarSizeTypedValue = new TypedValue();
            Resources.Theme theme = getTheme();
            if (theme.resolveAttribute(android.R.attr.actionBarSize, actionBarSizeTypedValue, true)) {
                int actionBarHeight = TypedValue.complexToDimensionPixelSize(actionBarSizeTypedValue.data, getResources().getDisplayMetrics());
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                // Example: at density 3, 203dp is 609 pixels; with an action bar of 168 and a
                // status area top of 72, the threshold is 609 - 168 - 72 - 168 = 201 pixels.
                collapseThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 203, getResources().getDisplayMetrics()) - actionBarHeight - rect.top - actionBarHeight;
                screenHeight = rect.bottom;
                Logger2.log("mScreenHeight = " + screenHeight);
            }
        }
    }

    protected boolean enableRefresh() {
        return false;
    }

    @Override
    public boolean setIsShowTitle() {
        return false;
    }

    /**
     * May return null, in which case a plain BaseVideoAdapter over itemList is used.
     */
    protected abstract BaseVideoAdapter createAdapter();

    /**
     * Must not return null. Its rows become the header rows that comment paging never removes.
     */
    protected abstract ArrayList<BaseMode> createItemList();

    /**
     * May return null, in which case the player is first bound when onDataLoaded runs.
     */
    protected abstract VideoInfo getVideoInfo();

    /**
     * App bar positions tracked by onOffsetChanged. onClick and bindVideoPlayer check for EXPANDED
     * before moving the bar.
     */
    private enum CollapsingToolbarLayoutState {
        EXPANDED,
        COLLAPSED,
        INTERNEDIATE
    }

    /**
     * Turns player events into list padding and control-bar changes. It reaches the screen through
     * a WeakReference, so after the screen is collected events are only logged.
     */
    private static class PlayerEventForwarder implements com.zendalia.wzry.video.PlayerActionListener {
        private WeakReference<VideoTemplateActivity> activityRef;

        public PlayerEventForwarder(VideoTemplateActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onEvent(int what, String url, int extra, Object... objects) {
            Logger2.log("type = " + what);
            // Events with fewer than two extra arguments are ignored. The second argument is
            // unboxed as the player state, and a collected screen is skipped in each branch.
            if (objects.length >= 2) {
                Logger2.log("state = " + objects[1]);
                int state = (int) objects[1];
                final VideoTemplateActivity activity = activityRef.get();
                switch (state) {
                    case 1:
                    case 2:
                        if (activity != null) activity.setListPadding(false);
                        break;
                    default:
                        if (activity != null) activity.setListPadding(true);
                        break;
                }
                // 4: playback finished
                if (what == 4 && activity != null) {
                    activity.onBottomVisibility(View.INVISIBLE);
                }
            }
        }
    }
}

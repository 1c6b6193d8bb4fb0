/*
 * Shows the comment list for one hero and a bottom input bar for posting comments and replies,
 * with emoji and picture panels. The overridden hooks build a paged URL from heroInfo.hero_id and
 * page, parse the response with Gson into a PingLunBean, and pass it to handlePingLun, which
 * appends to commentList and refreshes the adapter. Tapping a comment or reply fills the input
 * with a "回复 name :" prefix. submitComment compares the input with that prefix to choose
 * sendComment or sendReply, and both post through uploadWithImages. commentList, currentPosition,
 * currentReply, selectedPhotos and lastCommentTime are shared between the click handlers, the send
 * path and the upload callbacks.
 */
package com.zendalia.wzry.ui.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.account.UserManager.UserSession;
import com.zendalia.wzry.content.request.RequestListener;
import com.zendalia.wzry.emotion.EmojiInputHelper;
import com.zendalia.wzry.emotion.EmojiPanel;
import com.zendalia.wzry.emotion.EmojiPanelListener;
import com.zendalia.wzry.emotion.PicturePanel;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.framework.fragment.base.BaseNetFragment;
import com.zendalia.wzry.framework.recycle.listener.OnRecyclerViewScrollListener;
import com.zendalia.wzry.listener.CommentItemClickListener;
import com.zendalia.wzry.listener.CommentMoreListener;
import com.zendalia.wzry.listener.ReplyItemClickListener;
import com.zendalia.wzry.mode.HeroDetailBean;
import com.zendalia.wzry.mode.HuiFuBean;
import com.zendalia.wzry.mode.HuiFuInfo;
import com.zendalia.wzry.mode.PingLunBean;
import com.zendalia.wzry.mode.PingLunInfo;
import com.zendalia.wzry.mode.UploadMode;
import com.zendalia.wzry.picture.PhotoSelectListener;
import com.zendalia.wzry.picture.model.PhotoInfo;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.adapter.CommentAdapter;
import com.zendalia.wzry.ui.weight.DebouncedClickListener;
import com.zendalia.wzry.upload.CommentUploader;
import com.zendalia.wzry.upload.CommentUploader.CommentCallback;
import com.zendalia.wzry.upload.ContentLoader;
import com.zendalia.wzry.upload.ImageUploader;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.view.ListFooter;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the adapter's click and more-replies listeners, the emoji panel's input host and the
 * photo selection listener, so those components report back into this fragment's shared state.
 */
public class HeroDetailPingLun extends BaseNetFragment implements CommentMoreListener, ReplyItemClickListener, CommentItemClickListener, CommentCallback, EmojiPanelListener, PhotoSelectListener {
    private RecyclerView recyclerView;
    private CommentAdapter commentAdapter;
    /**
     * The adapter is constructed with this same list and is refreshed with notifyDataSetChanged,
     * so every add, clear or reply change must happen on this list. Click positions index into it.
     */
    private ArrayList<PingLunInfo> commentList;
    private CheckBox smileCheckBox;
    private int page = 1; // 评论下一个页码
    private HeroDetailBean.HeroInfo heroInfo;
    /**
     * Set by setImageNum from the picture panel and passed back to a new PicturePanel to preselect
     * photos. sendComment sets it to null after starting an upload.
     */
    private ArrayList<PhotoInfo> selectedPhotos;
    private TextView selectPicNumView;
    private FrameLayout emojiContainer;
    private LinearLayout faceContainer;
    private EditText inputView;
    /**
     * Holds seconds, not milliseconds, and is compared with System.currentTimeMillis() / 1000. It
     * starts at 0, so the first send always passes the 5-second check.
     */
    private long lastCommentTime = 0L; // 上次评论时间
    private View pinglunBar;
    /**
     * True after tapping a top-level comment and false after tapping a reply. sendReply uses it to
     * decide whether the reply targets another reply.
     */
    private boolean isReplyToComment;
    /**
     * While true, keyboardWatcher keeps re-posting itself every 10 ms.
     */
    private boolean isWaitingKeyboard;
    /**
     * keyboardWatcher ignores a settled visible bottom equal to this value. Nothing shown here
     * assigns it, so it keeps its default of 0.
     */
    private int previousKeyboardHeight;
    /**
     * The visible bottom from the previous keyboardWatcher poll. Two equal readings in a row count
     * as the keyboard having settled.
     */
    private int lastKeyboardHeight;
    /**
     * The "回复 name :" text inserted on tap. A send is routed to sendReply only while the input
     * still starts with it.
     */
    private String replyPrefix;
    private View emptyView;
    /**
     * Copied from the server's has_more. onLoadMore fetches the next page only when it equals 1.
     */
    private int hasMore;
    private ListFooter loadMoreView;
    private int replyParentPosition = -1;
    /**
     * Stops the login screen from opening repeatedly for a logged-out user. onResume clears it.
     */
    private boolean loginPrompted;
    private Bundle arguments;
    /**
     * Index in commentList of the comment being replied to, read by sendReply when the send
     * happens.
     */
    private int currentPosition;
    private View selectPicNumLayout;
    private EmojiInputHelper emotionPanel;
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (lastCommentTime < 5) {
                lastCommentTime++;
                CommonUtils.postDelayed(this, 1000);
            }
        }
    };
    private NestedScrollView emptyScrollView;
    /**
     * The reply that was tapped. Its user_name and reply_id make a reply nested. It is cleared
     * after a successful reply.
     */
    private HuiFuInfo currentReply;

    @Override
    protected Object parseResponse(String result) {
        // Gson maps the raw response text straight onto PingLunBean.
        return parseBean(result);
    }

    @Override
    protected void onDataLoaded(Object data) {
        // The cast relies on parseResponse having produced a PingLunBean.
        PingLunBean info = (PingLunBean) data;
        handlePingLun(info);
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        // No extra parameters are sent, because getRequestUrl puts the type, hero id and page into
        // the URL.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hero_detail_pinglun_layout;
    }

    @Override
    public boolean isTitleEnabled() {
        return false;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // Must run before anything builds a request, because getRequestUrl dereferences
        // heroInfo.hero_id.
        restoreHeroInfo(savedInstanceState);
        commentList = new ArrayList<>();
        recyclerView = (RecyclerView) findView(R.id.lv_com_recycle_hero_pinglun);
        emptyScrollView = (NestedScrollView) findView(R.id.iv_detail_pinglun_empty);
        // Tapping the empty placeholder closes the emoji panel and the soft keyboard.
        emptyScrollView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emotionPanel != null) {
                    emotionPanel.hideEmotionLayout(false);
                }
                if (inputView != null) {
                    hideKeyboard(inputView.getWindowToken());
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(MyApplication.getMyContext());
        recyclerView.setLayoutManager(layoutManager);
        // Returns false so the touch still reaches the RecyclerView and scrolling works. The
        // listener only closes the input UI as a side effect.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // When the emoji panel is open, the keyboard is also hidden and the smile toggle
                // is reset.
                if (emotionPanel != null && emotionPanel.isPanelShown()) {
                    emotionPanel.hideEmotionLayout(false);
                    hideKeyboard(inputView.getWindowToken());
                    smileCheckBox.setChecked(false);
                }
                // Also covers the face container being visible while the helper does not report
                // its panel as shown.
                if (faceContainer.isShown() || (emotionPanel != null && emotionPanel.isPanelShown())) {
                    emotionPanel.hideEmotionLayout(false);
                    smileCheckBox.setChecked(false);
                }
                return false;
            }
        });
        // Loading more comments moves to the next page before reloading, because getRequestUrl
        // reads page.
        recyclerView.addOnScrollListener(new OnRecyclerViewScrollListener() {
            @Override
            public void onLoadMore() {
                if (CommonUtils.hasActiveNetwork()) {
                    // For example, with page 1 and has_more 1 the footer shows loading, page
                    // becomes 2 and reloadData fetches it. With has_more 0 the footer only shows
                    // its load-more text. loadMoreView exists only after the first refreshAdapter.
                    if (page >= 1 && hasMore == 1) {
                        loadMoreView.setRootVisibleOrInvisible(true);
                        loadMoreView.showLoading();
                        page++;
                        reloadData();
                    } else {
                        loadMoreView.showLoadMoreText();
                    }
                } else {
                    ToastUtils.showToast("网络异常");
                }
            }
        });
        // Same view id as emptyScrollView, so both fields refer to the same placeholder.
        emptyView = findView(R.id.iv_detail_pinglun_empty);
        initViews();

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    protected void handlePingLun(PingLunBean info) {
        Logger2.log("info等于 = " + info);
        if (info != null) {
            // Page 1 means a fresh load, so old comments are dropped. Later pages are appended.
            if (page == 1) {
                commentList.clear();
            }
            showComments(info);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger2.log("isVisibleToUser = " + isVisibleToUser);
        // Becoming the visible tab collapses the header via expandSheet. Leaving the tab closes
        // the keyboard and the emoji panel.
        if (isVisibleToUser) {
            expandSheet();
        } else {
            if (inputView != null) {
                hideKeyboard(inputView.getWindowToken());
            }
            if (emotionPanel != null) {
                emotionPanel.hideEmotionLayout(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag here means that after returning from the login screen a
        // still-logged-out user can be prompted again. Unlocking the panel undoes the
        // setLocked(true) done when login was opened.
        loginPrompted = false;
        emotionPanel.setLocked(false);
    }

    private void showComments(PingLunBean info) {
        // Runs before the new page is appended, so it reflects the list as it was. On a first load
        // of 10 items it shows the placeholder, and the branch below hides it again.
        updateEmptyState();
        Logger2.log("mListArray = " + (info.list == null ? 0 : info.list.size()));
        if (info.list != null && !info.list.isEmpty()) {
            emptyScrollView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Updated only when the page has items, so an empty page leaves the previous hasMore
            // value in place.
            hasMore = info.has_more;
            commentList.addAll(info.list);
            refreshAdapter();
            // 有数据才展开
            CommonUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    expandSheet();
                }
            }, 300);
            Logger2.log("刷新了");
        }
    }

    // 展开列表
    public void expandSheet() {
        try {
            // Looks up the parent group fragment and calls its app bar's CoordinatorLayout
            // behavior with a dy equal to the full app bar height, as if the list had been dragged
            // up by that much. A ClassCastException or NullPointerException from the cast or from
            // getBehavior is caught and only printed.
            Fragment parent = getParentFragment();
            if (parent != null && parent instanceof HeroDetailGroupFragment) {
                HeroDetailGroupFragment parentGroupFragment = (HeroDetailGroupFragment) parent;
                ((CoordinatorLayout.LayoutParams) parentGroupFragment.appBar.getLayoutParams()).getBehavior()
                        .onNestedPreScroll(parentGroupFragment.coordinator, parentGroupFragment.appBar, recyclerView, 0, parentGroupFragment.appBar.getHeight(), new int[]{0, 0});
                Logger2.log("展开了");
                // With no comments, the placeholder replaces the list even after the header has
                // moved.
                if (commentList.isEmpty()) {
                    recyclerView.setVisibility(View.GONE);
                    emptyScrollView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideEmotionPanel() {
        emotionPanel.hideEmotionLayout(false);
    }

    private void refreshAdapter() {
        // The adapter, the footer and all click listeners are created on the first call only.
        // Later calls just notify the adapter of changes to the shared list.
        if (commentAdapter == null) {
            commentAdapter = new CommentAdapter(commentList);
            loadMoreView = new ListFooter();
            commentAdapter.setLongClickListener(this);
            commentAdapter.setClickListener(this);
            commentAdapter.setChildClickListener(this);
            commentAdapter.setFooterView(loadMoreView.getView());
            recyclerView.setAdapter(commentAdapter);
            Logger2.log("设置Adapter了");
        } else {
            commentAdapter.notifyDataSetChanged();
            Logger2.log("Adapter notify了");
        }
    }

    protected PingLunBean parseBean(String result) {
        return new Gson().fromJson(result, PingLunBean.class);
    }

    @Override
    protected String getRequestUrl() {
        // Fills the URL's format arguments in order: type 3, the hero id and the current page.
        // Type "3" is also the type sendComment posts with.
        return String.format(ApiUrls.commentListUrl, 3, heroInfo.hero_id, page);
    }

    @Override
    public void initData(Bundle data) {
        if (data != null) {
            // Kept so restoreHeroInfo can fall back to the arguments when no saved state holds the
            // hero.
            arguments = data;
            heroInfo = data.getParcelable("hero_info");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null)
            outState.putParcelable("hero_info", heroInfo);
    }

    private void restoreHeroInfo(Bundle savedInstanceState) {
        // Saved instance state takes priority, then the arguments, and neither is consulted when
        // heroInfo is already set.
        if (heroInfo == null) {
            if (savedInstanceState != null) {
                heroInfo = savedInstanceState.getParcelable("hero_info");
            }
            if (arguments != null && heroInfo == null) {
                heroInfo = arguments.getParcelable("hero_info");
            }
        }
    }

    private void initViews() {
        smileCheckBox = (CheckBox) findView(R.id.cb_smile);
        View addPicView = findView(R.id.cb_add_pic);
        selectPicNumView = (TextView) findView(R.id.tv_select_pic_num);
        selectPicNumView.setVisibility(View.GONE);
        TextView sendButton = (TextView) findView(R.id.btn_send);
        inputView = (EditText) findView(R.id.et_input_container);
        faceContainer = (LinearLayout) findView(R.id.ll_face_container);
        RadioButton weiboEmojiButton = (RadioButton) findView(R.id.rb_weibo_emoji);
        RadioButton emojiButton = (RadioButton) findView(R.id.rb_emoji);
        RadioButton lanxiaohuaButton = (RadioButton) findView(R.id.rb_lanxiaohua);
        TextView addButton = (TextView) findView(R.id.tv_add);
        pinglunBar = findView(R.id.pinglun_bar);
        selectPicNumLayout = findView(R.id.fl_select_pic_num);
        // Wires the keyboard and emoji helper to the input views. When the keyboard closes (height
        // 0 or less), the picture count layout that a comment tap hid is shown again. Panel state
        // 1 shows emoji type 0, and any other state shows the picture panel.
        emotionPanel = EmojiInputHelper.create(getActivity()).setSoftInputListener(new EmojiInputHelper.OnSoftInputChangeListener() {
            @Override
            public void onSoftInputChanged(int keyboardHeight) {
                if (keyboardHeight <= 0 && !selectPicNumLayout.isShown()) {
                    selectPicNumLayout.setVisibility(View.VISIBLE);
                }
            }
        }).setSendView(sendButton).setEditText(inputView).setEmotionLayout(faceContainer).setContentView(recyclerView).setPictureButton(addPicView).setEmotionCheckBox(smileCheckBox).setPanelListener(new EmojiInputHelper.OnPanelSwitchListener() {
            @Override
            public void onPanelSwitch(int state) {
                if (state == 1) {
                    showEmojiPanel(0);
                } else {
                    showPicPanel();
                }
            }
        });
        sendButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                // Cooldown in whole seconds. For example, with lastCommentTime 100 and now 103 the
                // interval is 3, so the toast asks to wait 2 more seconds. An interval of 5 or
                // more sends.
                long currentTime = System.currentTimeMillis() / 1000;
                long timeInterval = currentTime - lastCommentTime;
                if (timeInterval >= 5) {
                    submitComment();
                } else {
                    ToastUtils.showToast("您评论的频率太快了请" + (5 - timeInterval) + "秒后再评论");
                }
            }
        });
        // Starts the shared container with the type-0 emoji panel.
        initEmojiPanel();
    }

    private void initEmojiPanel() {
        EmojiPanel fragment = new EmojiPanel(getActivity());
        fragment.setInputHost(this);
        Bundle bundle = new Bundle();
        bundle.putInt("EmoJiType", 0);
        fragment.setBundle(bundle);
        emojiContainer = (FrameLayout) findView(R.id.fl_emoji_contanier);
        // The container holds one panel at a time. The emoji and picture panels replace each other
        // by clearing it first.
        emojiContainer.removeAllViews();
        emojiContainer.addView(fragment.createView());
    }

    private void submitComment() {
        Logger2.log("进入添加评论");
        if (inputView != null) {
            Logger2.log("当前点击的是 " + isReplyToComment);
            String text = inputView.getText().toString();
            Logger2.log("huifu = " + text);
            // With prefix "回复 Tom :" and text "回复 Tom :hi" the send goes to sendReply. If the
            // prefix is empty or the user edited it away, the text is sent as a new comment.
            if (TextUtils.isEmpty(replyPrefix) || !text.startsWith(replyPrefix)) {
                sendComment();
            } else {
                sendReply();
            }
        }
    }

    private void sendComment() {
        if (inputView == null) {
            return;
        }
        // Without a logged-in user nothing is sent and no message is shown.
        UserSession session = UserManager.getInstance().getCurrentUser();
        if (session == null) {
            return;
        }

        final PingLunInfo info = new PingLunInfo();
        if (!TextUtils.isEmpty(session.getUserIcon())) {
            info.avatar = session.getUserIcon();
        }
        info.user_name = session.getUsername();
        info.ctime = System.currentTimeMillis() / 1000;
        // With photos selected the text may be empty, so a picture-only comment is allowed.
        // Without photos, empty or blank text is rejected with a toast.
        if (selectedPhotos != null && !selectedPhotos.isEmpty()) {
            if (TextUtils.isEmpty(inputView.getText().toString().trim())) {
                info.content = "";
            } else {
                info.content = inputView.getText().toString().trim();
            }
            for (int i = 0; i < selectedPhotos.size(); i++) {
                // The local photo paths go into the locally built item for display. The upload
                // uses the server's image list instead.
                info.img.add(selectedPhotos.get(i).getPhotoPath());
            }
        } else {
            if (TextUtils.isEmpty(inputView.getText().toString().trim())) {
                ToastUtils.showToast("评论不能为空");
                return;
            } else {
                info.content = inputView.getText().toString().trim();
            }
        }
        Logger2.log("刷新完成");
        UploadMode mode = new UploadMode();
        // pinglunOrHuifu 1 makes uploadWithImages take the comment path, which can include images.
        mode.type = "3";
        mode.module_id = heroInfo.hero_id;
        mode.content = info.content;
        mode.pinglunOrHuifu = 1;
        uploadWithImages(mode, new CommentCallback() {
            @Override
            public void onSuccess(String comment_id, String content) {
                // On success the server's id and content are written into the local item, which is
                // then inserted at the top, and the list scrolls to it.
                if (emptyScrollView.isShown()) {
                    emptyScrollView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                if (info != null) {
                    info.content = content;
                    info.comment_id = comment_id;
                    commentList.add(0, info);
                    Logger2.log("刷新");
                    inputView.setText("");
                    inputView.setHint("写评论");
                    refreshAdapter();
                    recyclerView.smoothScrollToPosition(0);
                }
            }

            @Override
            public void onError() {
            }
        });
        // This reset runs as soon as the upload starts, not when it succeeds, so the panels close
        // even if the post fails. The input text is cleared only in onSuccess.
        if (selectPicNumView != null) {
            selectPicNumView.setVisibility(View.GONE);
        }
        if (emotionPanel != null) {
            emotionPanel.hideEmotionLayout(false);
        }
        // Safe to clear only after uploadWithImages has returned, because that call copies the
        // photo paths into its own list before any asynchronous upload.
        selectedPhotos = null;
        smileCheckBox.setChecked(false);
        if (inputView != null) {
            hideKeyboard(inputView.getWindowToken());
        }
        // The cooldown starts from the send attempt, not from the server's reply.
        lastCommentTime = System.currentTimeMillis() / 1000;
    }

    private void updateEmptyState() {
        // Both checks run, so the placeholder and the list end up in exactly one visible state for
        // null, empty or non-empty lists.
        if (commentList == null || commentList.isEmpty()) {
            emptyScrollView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        if (commentList != null && !commentList.isEmpty()) {
            emptyScrollView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void sendReply() {
        if (inputView == null) {
            return;
        }
        String huiFuContent = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(huiFuContent)) {
            return;
        }
        UserSession session = UserManager.getInstance().getCurrentUser();
        if (session == null) {
            return;
        }
        final HuiFuInfo info = new HuiFuInfo();
        info.user_name = session.getUsername();
        String huifu = inputView.getText().toString().trim();
        String been_huifu_userName = null;
        // Drops everything up to and including the first colon. "回复 Tom :a:b" becomes "a:b". Text
        // with no colon is sent as it is.
        if (huifu.contains(":")) {
            int index = huifu.indexOf(":");
            String substring = huifu.substring(index + 1);
            info.content = substring;
        } else {
            info.content = huifu;
        }
        Logger2.log("info.content = " + info.content);
        if (currentReply != null && !TextUtils.isEmpty(currentReply.user_name)) {
            been_huifu_userName = currentReply.user_name;
        }
        // A bare prefix such as "回复 Tom :" leaves empty content and is rejected here.
        if (TextUtils.isEmpty(info.content.trim())) {
            ToastUtils.showToast("回复不能为空哦");
            return;
        }
        // Uses the position saved by the last tap, so the reply is attached to that comment
        // object.
        final PingLunInfo mInfo = commentList.get(currentPosition);
        boolean isHuifuHuifu = false;
        // Only a tap on a reply (isReplyToComment false) with a known user name makes this a
        // nested reply that records who was answered.
        if (been_huifu_userName != null && !isReplyToComment) {
            info.been_reply_user_name = been_huifu_userName;
            isHuifuHuifu = true;
        }
        Logger2.log("这里和评论的名字一样吗 = " + mInfo.user_name);
        UploadMode mode = new UploadMode();
        mode.comment_id = mInfo.comment_id;
        // A nested reply also sends the parent reply's id. A reply to a top-level comment sends
        // only comment_id.
        if (isHuifuHuifu && currentReply != null) {
            mode.parent_id = currentReply.reply_id;
        }
        mode.content = info.content;
        // Value 2 makes uploadWithImages call postReply, which carries no images.
        mode.pinglunOrHuifu = 2;
        uploadWithImages(mode, new CommentCallback() {
            @Override
            public void onSuccess(String reply_id, String content) {
                if (info != null) {
                    PingLunInfo pingLunInfo = mInfo;
                    Logger2.log("position= " + currentPosition);
                    Logger2.log("pingLunInfo= " + pingLunInfo);
                    info.content = content;
                    info.reply_id = reply_id;
                    // Appends to the comment captured before the upload, not to whatever is at
                    // currentPosition when the response arrives.
                    pingLunInfo.reply_list.add(info);
                    inputView.setText("");
                    inputView.setHint("写评论");
                    refreshAdapter();
                    currentReply = null;
                }
            }

            @Override
            public void onError() {
            }
        });
        // Same immediate UI reset as sendComment, except that selectedPhotos is left as it is.
        if (selectPicNumView != null) {
            selectPicNumView.setVisibility(View.GONE);
        }
        if (emotionPanel != null) {
            emotionPanel.hideEmotionLayout(false);
        }
        smileCheckBox.setChecked(false);
        if (inputView != null) {
            hideKeyboard(inputView.getWindowToken());
        }
        lastCommentTime = System.currentTimeMillis() / 1000;

    }

    /**
     * Only comments (pinglunOrHuifu 1) carry images. Those are uploaded first and the comment is
     * posted with the returned image list. If the image upload fails, only a toast is shown and
     * the callback is never called. Replies go straight to postReply.
     */
    private void uploadWithImages(final UploadMode mode, final CommentCallback callback) {
        if (mode != null) {
            if (mode.pinglunOrHuifu == 1) {
                if (selectedPhotos != null && selectedPhotos.size() > 0) {
                    ArrayList<String> localPaths = new ArrayList<>();
                    for (int i = 0; i < selectedPhotos.size(); i++) {
                        PhotoInfo photoInfo = selectedPhotos.get(i);
                        // Null entries in the selection are skipped rather than failing the
                        // upload.
                        if (photoInfo != null) {
                            localPaths.add(photoInfo.getPhotoPath());
                        }
                    }
                    ImageUploader.getInstance(getActivity()).uploadImages(localPaths, new ImageUploader.UploadCallback() {
                        @Override
                        public void onUploadSuccess(ArrayList<String> img) {
                            mode.img = img;
                            CommentUploader.getInstance().postComment(mode, callback);
                        }

                        @Override
                        public void onUploadFailed() {
                            ToastUtils.showToast("图片上传失败");
                        }
                    });
                } else {
                    CommentUploader.getInstance().postComment(mode, callback);
                }
            } else {
                CommentUploader.getInstance().postReply(mode, callback);
            }
        }
    }

    public void showPicPanel() {
        PicturePanel picturePanel = new PicturePanel(getActivity());
        picturePanel.setSelectionListener(this);
        // Passes the current selection so the new panel can show what is already chosen.
        if (selectedPhotos != null && selectedPhotos.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("pic_list", selectedPhotos);
            picturePanel.setBundle(bundle);
        }
        emojiContainer.removeAllViews();
        emojiContainer.addView(picturePanel.createView());
    }

    private void showEmojiPanel(int type) {
        EmojiPanel fragment = new EmojiPanel(getActivity());
        fragment.setInputHost(this);
        Bundle bundle = new Bundle();
        bundle.putInt("EmoJiType", type);
        fragment.setBundle(bundle);
        emojiContainer.removeAllViews();
        emojiContainer.addView(fragment.createView());
    }

    @Override
    public EditText getEt_input_container() {
        return inputView;
    }

    @Override
    public void setImageNum(ArrayList<PhotoInfo> photos) {
        selectedPhotos = photos;
        if (selectPicNumView != null && photos != null && !photos.isEmpty()) {
            selectPicNumView.setVisibility(View.VISIBLE);
            selectPicNumView.setText("" + photos.size());
        } else if (selectPicNumView != null) {
            selectPicNumView.setVisibility(View.GONE);
        }
        if (selectedPhotos == null || selectedPhotos.isEmpty()) {
            // When the selection is cleared, text that is only whitespace, such as the single
            // space set below, is emptied.
            if (TextUtils.isEmpty(inputView.getText().toString().trim())) {
                inputView.setText("");
            }
        } else {
            if (TextUtils.isEmpty(inputView.getText().toString())) {
                // Puts a single space in an empty box while photos are selected. sendComment trims
                // it, so the comment content becomes empty.
                inputView.setText(" ");
            }
        }
    }

    protected void hideKeyboard(IBinder token) {
        // A null token is skipped. Exceptions from the input method service are caught and
        // printed.
        if (token != null) {
            try {
                InputMethodManager im = (InputMethodManager) MyApplication.getMyContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (im != null) {
                    im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClick(View view, int position, PingLunInfo info) {
        // A logged-out user's first tap opens the login screen and locks the panel. Once
        // loginPrompted is set, a further tap before onResume passes this check and continues.
        if (UserManager.getInstance().getCurrentUser() == null && !loginPrompted) {
            loginPrompted = true;
            emotionPanel.setLocked(true);
            CommonUtils.startFragmentActivity(LoginFragment.class.getName());
            return;
        }
        expandSheet();
        // When the panel or the face container is open, a tap only closes it. Reply setup needs a
        // further tap.
        if (emotionPanel != null && emotionPanel.isPanelShown() && inputView != null) {
            emotionPanel.hideEmotionLayout(false);
            hideKeyboard(inputView.getWindowToken());
            smileCheckBox.setChecked(false);
        } else if (faceContainer.isShown() || (emotionPanel != null && emotionPanel.isPanelShown())) {
            emotionPanel.hideEmotionLayout(false);
            smileCheckBox.setChecked(false);
        } else {
            try {
                if (selectPicNumLayout != null) {
                    selectPicNumLayout.setVisibility(View.GONE);
                }
                // Marks a reply to this top-level comment and remembers its index for sendReply.
                isReplyToComment = true;
                currentPosition = position;
                Logger2.log("position = " + position);
                PingLunInfo mInfo = commentList.get(currentPosition);
                int[] location = new int[2];
                // Records the tapped view's top on screen and its height so keyboardWatcher can
                // scroll it above the input bar.
                view.getLocationOnScreen(location);
                clickedViewTop = location[1];
                clickedViewHeight = view.getHeight();
                // The trailing " :" is what sendReply strips by searching for the first colon.
                String text = "回复 " + mInfo.user_name + " :";
                replyPrefix = text;
                inputView.setText(text);
                inputView.setSelection(text.length());
                emotionPanel.hideEmotionLayout(false);
                // Waits 150 ms for the keyboard to start opening, then polls.
                isWaitingKeyboard = true;
                inputView.postDelayed(keyboardWatcher, 150);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClick(View view, int position, HuiFuInfo info) {
        if (UserManager.getInstance().getCurrentUser() == null && !loginPrompted) {
            loginPrompted = true;
            emotionPanel.setLocked(true);
            CommonUtils.startFragmentActivity(LoginFragment.class.getName());
            return;
        }
        expandSheet();
        if (emotionPanel != null && emotionPanel.isPanelShown() && inputView != null) {
            emotionPanel.hideEmotionLayout(false);
            hideKeyboard(inputView.getWindowToken());
            smileCheckBox.setChecked(false);
        } else if (faceContainer.isShown() || (emotionPanel != null && emotionPanel.isPanelShown())) {
            emotionPanel.hideEmotionLayout(false);
            smileCheckBox.setChecked(false);
        } else {
            try {
                if (selectPicNumLayout != null) {
                    selectPicNumLayout.setVisibility(View.GONE);
                }
                // Marks a nested reply. sendReply reads commentList.get(currentPosition), so this
                // position is used as the parent comment's index.
                isReplyToComment = false;
                currentPosition = position;
                Logger2.log("mCurrentViewPosition = " + currentPosition);
                Logger2.log("mCurrentViewPosition 2 = " + position);
                currentReply = info;
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                clickedViewTop = location[1];
                clickedViewHeight = view.getHeight();
                // The prefix names the reply's author rather than the comment's author.
                String text = "回复 " + currentReply.user_name + " :";
                replyPrefix = text;
                inputView.setText(text);
                inputView.setSelection(text.length());
                emotionPanel.hideEmotionLayout(false);
                isWaitingKeyboard = true;
                inputView.postDelayed(keyboardWatcher, 150);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private int clickedViewTop;
    private int clickedViewHeight;
    /**
     * Polls the window's visible bottom every 10 ms. Once two readings in a row match and differ
     * from previousKeyboardHeight, it stops polling and scrolls the list so the tapped view's
     * bottom sits above the input bar. For example, a top of 900, a height of 120 and a bar top of
     * 700 scroll by 320.
     */
    private Runnable keyboardWatcher = new Runnable() {
        @Override
        public void run() {
            int newHeight = getVisibleBottom();
            Log.e("Main", "newHeight  : " + newHeight);
            if (lastKeyboardHeight == newHeight && newHeight != previousKeyboardHeight) {
                Log.e("Main", "键盘高度  : " + newHeight);
                int[] location = new int[2];
                pinglunBar.getLocationOnScreen(location);
                Log.e("Main", " 点击的view的位置: " + clickedViewTop + " 点击的view的位置高度 " + clickedViewHeight);
                // A positive distance means the bar overlaps the tapped view. Zero or less needs
                // no scroll, but polling still stops.
                int distance = clickedViewTop + clickedViewHeight - location[1];
                Log.e("Main", "distance:" + distance);
                if (distance > 0) {
                    recyclerView.smoothScrollBy(0, distance);
                    lastKeyboardHeight = 0;
                    if (commentAdapter != null) {
                        commentAdapter.notifyDataSetChanged();
                    }
                }
                return;
            }
            Log.e("Main", "mShowLastHeight = " + lastKeyboardHeight);
            // Stores this reading for the next poll's comparison.
            lastKeyboardHeight = newHeight;
            if (isWaitingKeyboard) {
                inputView.postDelayed(this, 10);
            }
        }
    };

    private int getVisibleBottom() {
        // getWindowVisibleDisplayFrame excludes the area covered by the soft keyboard, so the
        // bottom moves up as the keyboard opens.
        Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.bottom;
    }

    @Override
    public void onSuccess(String comment_id, String content) {

    }

    @Override
    public void onError() {

    }

    private void appendReplies(HuiFuBean info) {
        // replyParentPosition is the index of the comment whose reply page has just arrived. It
        // stays -1 until the first such page.
        if (info != null && commentAdapter != null && replyParentPosition >= 0) {
            // Fetched by index from the lookup done when the page arrived.
            PingLunInfo parent = commentList.get(replyParentPosition);
            if (parent != null) {
                // Removes replies that the incoming page also contains before appending. A reply
                // added locally after posting that the server returns again therefore appears
                // once.
                removeDuplicateReplies(parent, info.list);
                parent.huifu_has_more = info.has_more;
                if (parent.reply_list != null && !parent.reply_list.isEmpty()) {
                    // Both branches append the page. The else branch first replaces a null or
                    // empty list with a fresh one.
                    parent.reply_list.addAll(info.list);
                } else {
                    parent.reply_list = new ArrayList<>();
                    parent.reply_list.addAll(info.list);
                }
                parent.huifu_isLoading = false;
                // The server's count of remaining replies. onClickMore stops requesting when it
                // reaches 0.
                parent.reply_has_more_num = info.has_more_num;
                refreshAdapter();
                Logger2.log("回复应该刷新了");
            }
        }
    }

    private void removeDuplicateReplies(PingLunInfo parent, ArrayList<HuiFuInfo> thisLoad) {
        if (parent == null || parent.reply_list == null || thisLoad == null || thisLoad.isEmpty()) {
            return;
        }
        // Compares each existing reply with every incoming reply by a non-empty reply_id. Replies
        // with empty ids are never removed.
        for (int i = 0; i < parent.reply_list.size(); i++) {
            HuiFuInfo current = parent.reply_list.get(i);
            for (int j = 0; j < thisLoad.size(); j++) {
                HuiFuInfo load = thisLoad.get(j);
                if (current != null && !TextUtils.isEmpty(current.reply_id) && load != null && !TextUtils.isEmpty(load.reply_id)) {
                    if (current.reply_id.equals(load.reply_id)) {
                        parent.reply_list.remove(current);
                        commentAdapter.notifyDataSetChanged();
                        // 删除后下一项前移，需重新检查当前下标
                        i--;
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onClickMore(View view, int position, PingLunInfo info) {
        // Skips the request while one is already loading for this comment or when the server
        // reported no more replies. The page is advanced before the request and rolled back on
        // error.
        if (!info.huifu_isLoading && info.reply_has_more_num > 0) {
            info.huifu_isLoading = true;
            info.huifu_page += 1;
            final PingLunInfo target = info;
            ContentLoader.getInstance().requestList(info.comment_id, info.huifu_page, new RequestListener() {
                @Override
                public void onReuestSuccess(int requestCode, String result) {
                    if (!TextUtils.isEmpty(result)) {
                        // Parsing happens in the request callback. The list changes are handed to
                        // CommonUtils.post.
                        final HuiFuBean bean = new Gson().fromJson(result, HuiFuBean.class);
                        CommonUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                // The index is looked up when the response is handled, so it
                                // follows the comment even if the list shifted. If the comment is
                                // gone, indexOf returns -1 and appendReplies does nothing.
                                replyParentPosition = commentList.indexOf(target);
                                appendReplies(bean);
                            }
                        });
                    }
                }

                @Override
                public void onReuestError(int requestCode, String message) {
                    CommonUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            // Undoes the loading flag and the page advance so the next tap asks
                            // for the same page again.
                            target.huifu_isLoading = false;
                            target.huifu_page -= 1;
                            if (commentAdapter != null) {
                                commentAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }, false);
        }
    }

    public void showAlbum() {
        if (emotionPanel != null) {
            Logger2.log("调用显示相册了");
            expandSheet();
            // expandSheet runs first so the header is collapsed before the picture picker opens.
            emotionPanel.onPictureClick();
        }
    }

    public void showEmotionPanel() {
        if (emotionPanel != null) {
            Logger2.log("调用显示表情了");
            expandSheet();
            // Same login gate as the item clicks. The emoji panel opens only for a logged-in user
            // or once login has already been prompted.
            if (UserManager.getInstance().getCurrentUser() == null && !loginPrompted) {
                loginPrompted = true;
                emotionPanel.setLocked(true);
                CommonUtils.startFragmentActivity(LoginFragment.class.getName());
            } else {
                emotionPanel.showEmojiPanel();
            }
        }
    }

    public void sendWithCooldown() {
        if (UserManager.getInstance().getCurrentUser() == null && !loginPrompted) {
            loginPrompted = true;
            emotionPanel.setLocked(true);
            CommonUtils.startFragmentActivity(LoginFragment.class.getName());
            return;
        }
        long currentTime = System.currentTimeMillis() / 1000;
        long timeInterval = currentTime - lastCommentTime;
        // Unlike the send button, which sends at 5 seconds, this path needs more than 5 seconds.
        // An interval of exactly 5 gives the toast with "0秒".
        if (timeInterval > 5) {
            submitComment();
        } else {
            ToastUtils.showToast("您评论的频率太快了请" + (5 - timeInterval) + "秒后再评论");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (inputView != null) {
            // Dropping focus when paused takes the cursor out of the input box.
            inputView.clearFocus();
        }
    }
}

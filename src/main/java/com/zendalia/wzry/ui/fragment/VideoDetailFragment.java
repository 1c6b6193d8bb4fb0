/*
 * Shows a video's detail page with its comment thread. The base net fragment fetches JSON from the
 * URL built from moduleId, Gson turns it into a VideoDetailBean, and showVideoDetail fills
 * dataList with the video item and up to three related items before requesting comment pages.
 * showComments appends those pages with native ad entries mixed in. The bottom bar, wired through
 * EmojiInputHelper, sends a new comment or a reply; the choice depends on whether the text still
 * starts with the prefix set by the last item click. Title-bar icons add or remove a favourite row
 * in VideoDatabaseManager on a worker thread and update the icon on the main thread.
 */
package com.zendalia.wzry.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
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
import com.zendalia.ssp.sdk.ad.NativeAd.NativeAdItem;
import com.zendalia.wzry.MainActivity;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.account.UserManager.UserSession;
import com.zendalia.wzry.content.ThreadPoolManager;
import com.zendalia.wzry.content.request.RequestListener;
import com.zendalia.wzry.databases.VideoDatabaseManager;
import com.zendalia.wzry.emotion.EmojiInputHelper;
import com.zendalia.wzry.emotion.EmojiPanel;
import com.zendalia.wzry.emotion.EmojiPanelListener;
import com.zendalia.wzry.emotion.PicturePanel;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.framework.fragment.base.BaseNetFragment;
import com.zendalia.wzry.framework.recycle.listener.OnRecyclerViewScrollListener;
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
import com.zendalia.wzry.mode.VideoDetailBean;
import com.zendalia.wzry.mode.VideoItemBean;
import com.zendalia.wzry.picture.PhotoSelectListener;
import com.zendalia.wzry.picture.model.PhotoInfo;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.adapter.VideoDetailAdapter;
import com.zendalia.wzry.ui.activity.VideoDetailAcitvity;
import com.zendalia.wzry.ui.weight.DebouncedClickListener;
import com.zendalia.wzry.upload.CommentUploader;
import com.zendalia.wzry.upload.ContentLoader;
import com.zendalia.wzry.upload.ImageUploader;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.AppConfig;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ConfigLoader;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.view.ListFooter;
import com.zendalia.wzry.view.ShareDialog;
import com.zendalia.wzry.view.TitleBar;
import com.tencent.tmgp.sgame.gl.wx.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoDetailFragment extends BaseNetFragment implements AdCloseListener,CommentMoreListener, ReplyItemClickListener, CommentItemClickListener, RequestListener, VideoDatabaseManager.DataChangeListener, CommentUploader.CommentCallback,EmojiPanelListener,PhotoSelectListener {
    /**
     * Index in dataList of the comment whose extra reply page has arrived. It is recomputed with
     * indexOf right before showReplies runs, so it is -1 when that comment has left the list.
     */
    private int moreReplyPosition = -1;
    /**
     * Key of the video, read under this class's name from arguments or saved state. It fills the
     * detail URL and the comment-page request, and restoreArguments finishes the activity when it
     * stays empty.
     */
    private String moduleId;
    private VideoDetailAdapter adapter;
    private TitleBar titleBar;
    private ShareDialog shareDialog;
    /**
     * Set when a logged-out touch or click opens the login screen, so one touch sequence opens it
     * once; onResume clears it and unlocks the input helper again.
     */
    private boolean loginPromptShown;
    private LinearLayout faceContainer;
    private EmojiInputHelper emotionKeyboard;
    private CheckBox smileCheckBox;
    private View addPicButton;
    private EditText inputEditText;
    private TextView selectPicNumText;
    private View selectPicNumLayout;
    /**
     * Footer appended to the adapter: showLoading while a next comment page is requested,
     * showLoadMoreText when there is no further page or the request failed.
     */
    private ListFooter loadMoreFooter;
    /**
     * List shared with the adapter in display order: video item, related items, then comments and
     * ad entries. onDestroy clears and nulls it, and the async callbacks that check for null stop
     * there.
     */
    private ArrayList<BaseMode> dataList;
    private View pingLunBar;
    private FrameLayout emojiContainer;
    private RecyclerView commentList;
    /**
     * Epoch seconds of the last send. The send button compares against it to keep at least five
     * seconds between posts.
     */
    private long lastCommentTime;
    /**
     * 1-based comment page number. It is incremented before a load-more request and decremented
     * again in onReuestError; value 1 also makes showVideoDetail clear dataList.
     */
    private int pageNo = 1;
    /**
     * has_more from the latest comment page; only the value 1 lets onLoadMore request another
     * page.
     */
    private int hasMorePages;
    /**
     * Set on an item click so mLayoutCheckerRunnable keeps re-posting itself until the visible
     * frame stops changing.
     */
    private boolean mWaitingForKeyboard;
    /**
     * Screen Y of the clicked item; with mClickedViewHeight it gives the item's bottom edge for
     * the scroll-into-view distance.
     */
    private int mClickedViewY;
    private int mLastKeyboardHeight = 0;
    private int mClickedViewHeight;
    /**
     * Visible-frame bottom from the previous check; two equal readings in a row mean the keyboard
     * layout has settled.
     */
    private int mShowLastHeight;
    /**
     * Chooses the bean type in onReuestSuccess: true parses a reply page, false a comment page.
     */
    private boolean mReplyRequest;
    private String emptyText = "";

    /**
     * videoItem is the loaded video, used by collect, share and the favourite-icon refresh;
     * pendingVideoItem is only stored through its setter.
     */
    private VideoItemBean videoItem, pendingVideoItem;
    /**
     * Photos chosen in the picture panel. A non-empty list lets a comment go out with no text and
     * triggers the image upload; addComment nulls it after starting a send.
     */
    private ArrayList<PhotoInfo> selectedPhotos;

    /**
     * 点击的是否是评论
     */
    private boolean mClickComment;
    /**
     * 当前点击评论item的位置
     */
    private int position;
    /**
     * 点击回复
     */
    private HuiFuInfo person;
    /**
     * 评论或者回复的前缀
     */
    private String prefix;
    /**
     * Index in dataList where comments begin, the count of video and related items when the
     * adapter was first built. New comments are inserted there so they show above older ones.
     */
    private int adapterStartIndex;
    /**
     * Saved instance state kept by initData, read by restoreArguments as a second source of
     * moduleId.
     */
    private Bundle savedArguments;
    /**
     * Emoji tab type handed to the first emoji panel built in initEmojiPanel.
     */
    private int emojiType;
    private Rect contentRect;
    /**
     * Ad entries built from native ad results and placed by comment page: entry 0 inside page 1,
     * entries 1 to 4 before pages 2 to 5.
     */
    private List<PingLunInfo> adList = new ArrayList<>();

    @Override
    protected Object parseResponse(String response) {
        // Parsing is delegated to parseVideoDetail; its result arrives in onDataLoaded.
        return parseVideoDetail(response);
    }

    @Override
    protected void onDataLoaded(Object result) {
        // The cast holds because parseResponse returns a VideoDetailBean or null, and
        // showVideoDetail ignores null.
        showVideoDetail((VideoDetailBean) result);
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        // No extra parameters; the video key travels in the URL from getRequestUrl.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.new_video_detail_layout;
    }

    @Override
    protected void initView(View contentView, Bundle arguments) {
        // Runs first so moduleId is known, or the activity is finished, before anything else is
        // set up.
        restoreArguments(arguments);
        initAd();
        // Registers for favourite changes so the collect icon follows edits made elsewhere;
        // onDestroy removes this listener.
        VideoDatabaseManager.getInstance().addListener(this);
        initTitleBar(contentView);

        commentList = (RecyclerView) findView(R.id.lv_com_recycle_new);
        // A touch on the list closes an open emoji or picture panel and the keyboard, and unchecks
        // the smile box; returning false lets the list still scroll.
        commentList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (emotionKeyboard != null && emotionKeyboard.isPanelShown()) {
                    emotionKeyboard.hideEmotionLayout(false);
                    hideKeyboard(inputEditText.getWindowToken());
                    smileCheckBox.setChecked(false);
                }
                // Also covers the face container being visible while the helper does not report
                // its panel as shown.
                if (faceContainer.isShown() || (emotionKeyboard != null && emotionKeyboard.isPanelShown())) {
                    emotionKeyboard.hideEmotionLayout(false);
                    smileCheckBox.setChecked(false);
                }
                return false;
            }
        });
        commentList.addOnScrollListener(new OnRecyclerViewScrollListener() {
            @Override
            public void onLoadMore() {
                // Offline, load-more does nothing and the footer keeps its current state.
                if (!CommonUtils.hasActiveNetwork()) {
                    return;
                }
                // Example: pageNo 1 and hasMorePages 1 move to page 2 and request it; hasMorePages
                // 0 only shows the load-more text.
                if (pageNo < 1 || hasMorePages != 1) {
                    loadMoreFooter.showLoadMoreText();
                } else {
                    loadMoreFooter.showLoading();
                    pageNo++;
                    requestComments();
                }
            }

        });
        // The adapter is not created here; showVideoDetail builds it once the first detail
        // response arrives.
        LinearLayoutManager layoutManager = new LinearLayoutManager(MyApplication.getMyContext());
        commentList.setLayoutManager(layoutManager);
        dataList = new ArrayList<BaseMode>();

        // Called after commentList exists, because the input helper takes the list as its content
        // view.
        initInputViews();
    }

    /**
     * Starts loading native ads only when the ad SDK reports it is initialised. Each result is
     * wrapped in a PingLunInfo flagged isAd so it can sit in dataList beside comments. Loading is
     * asynchronous: if ads arrive after a comment page was shown, only later pages pick them up.
     * Any exception is printed and leaves adList empty, which showComments handles by adding no
     * ads.
     */
    private void initAd() {
        try {
            if (CommonUtils.isAdInitialized()) {
                NativeAd nativeAd = new NativeAd(getActivity(), "2143");
                AdManager.setNativeListener(nativeAd, new NativeAdListener() {
                    @Override
                    public void onAdError(String material, int errorCode) {
                        Logger2.log("广告请求失败列表!msg:" + material + ",code" + errorCode);
                    }

                    @Override
                    public void onAdLoaded(List<NativeAdItem> arg0) {
                        // Results are appended, so a second load adds its items after the earlier
                        // ones and shifts which ad each page receives.
                        Logger2.log("广告返回成功 = " + arg0.size());
                        for (int i = 0; i < arg0.size(); i++) {
                            PingLunInfo pingLunInfo = new PingLunInfo();
                            pingLunInfo.isAd = true;
                            pingLunInfo.nativeResponse = arg0.get(i);
                            adList.add(pingLunInfo);
                        }

                    }
                });
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 初始化输入框相关内容
     */
    private void initInputViews() {
        // Finds the views of the bottom input bar and wires them into EmojiInputHelper; the emoji
        // panel is built last, once the container lookup can run.
        smileCheckBox = (CheckBox) findView(R.id.cb_smile);
        addPicButton = findView(R.id.cb_add_pic);
        selectPicNumText = (TextView) findView(R.id.tv_select_pic_num);
        // The photo count badge stays hidden until setImageNum receives a non-empty selection.
        selectPicNumText.setVisibility(View.GONE);
        selectPicNumLayout = findView(R.id.fl_select_pic_num);
        TextView send_btn = (TextView) findView(R.id.btn_send);
        inputEditText = (EditText) findView(R.id.et_input_container);
        faceContainer = (LinearLayout) findView(R.id.ll_face_container);
        RadioButton match01Layout = (RadioButton) findView(R.id.rb_weibo_emoji);
        RadioButton match02Layout = (RadioButton) findView(R.id.rb_emoji);
        RadioButton match03Layout = (RadioButton) findView(R.id.rb_lanxiaohua);

        TextView add_reload = (TextView) findView(R.id.tv_add);
        pingLunBar = findView(R.id.pinglun_bar);

        // For a logged-out user the first touch opens the login screen, locks the input helper and
        // consumes the touch so the keyboard does not open. Logged-in users, or a prompt already
        // shown this resume, get false and the bar handles the touch normally.
        pingLunBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UserSession currentUser = UserManager.getInstance().getCurrentUser();
                if (currentUser == null && !loginPromptShown) {
                    CommonUtils.startFragmentActivity(LoginFragment.class.getName());
                    loginPromptShown = true;
                    emotionKeyboard.setLocked(true);
                    return true;
                }
                return false;
            }
        });
        // The builder wires the send button, edit text, face container, comment list, picture
        // button and smile box into one helper that switches keyboard and panels.
        emotionKeyboard = EmojiInputHelper.create(getActivity()).setSoftInputListener(new EmojiInputHelper.OnSoftInputChangeListener() {
            @Override
            public void onSoftInputChanged(int keyboardHeight) {
                // A height of zero or less means the keyboard closed; the photo badge layout that
                // item clicks hide is shown again.
                if (keyboardHeight <= 0) {
                    if (!selectPicNumLayout.isShown()) {
                        selectPicNumLayout.setVisibility(View.VISIBLE);
                    }

                }
            }
        }).setSendView(send_btn).setEditText(inputEditText).setEmotionLayout(faceContainer).setContentView(commentList).setPictureButton(addPicButton).setEmotionCheckBox(smileCheckBox).setPanelListener(new EmojiInputHelper.OnPanelSwitchListener() {
            @Override
            public void onPanelSwitch(int id) {
                // Panel id 1 shows the emoji panel with type 0; every other id shows the picture
                // panel.
                if (id == 1) {
                    showEmojiPanel(0);
                } else {
                    showPicturePanel();
                }

            }
        });

        send_btn.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                // Works in seconds. Example: last send at 100 and now 103 gives 3, so the toast
                // asks for 2 more seconds; at 105 the result 5 sends.
                long currentTimeMill = System.currentTimeMillis() / 1000;
                long result = currentTimeMill - lastCommentTime;
                if (result >= 5) {
                    VideoDetailFragment.this.sendComment();
                } else {
                    ToastUtils.showToast("您评论的频率太快了请"+(5-result) + "秒后再评论");
                }
            }
        });

        initEmojiPanel();
    }

    /**
     * 初始化表情面板
     */
    private void initEmojiPanel() {
        // Hosts the panel on this fragment, so emojis reach inputEditText through
        // getEt_input_container. Existing children of the container are removed first, so only one
        // panel is shown.
        EmojiPanel emojiPanel = new EmojiPanel(getActivity());
        emojiPanel.setInputHost(this);
        Bundle args = new Bundle();
        args.putInt("EmoJiType", emojiType);
        emojiPanel.setBundle(args);
        emojiContainer = (FrameLayout) findView(R.id.fl_emoji_contanier);
        emojiContainer.removeAllViews();
        emojiContainer.addView(emojiPanel.createView());

    }


    /**
     * 评论按钮
     */
    private void sendComment() {
        // Routes the send: text still starting with the prefix from the last item click goes to
        // addReply, anything else to addComment.
        Logger2.log("进入添加评论");
        if (inputEditText != null) {
            Logger2.log("当前点击的是 " + mClickComment);
            String comment = inputEditText.getText().toString().trim();
            // Example: prefix "回复 user :" and text "回复 user :hi" becomes a reply; if the user
            // edited part of the prefix away, the whole text is posted as a new comment.
            if (!TextUtils.isEmpty(prefix) && comment.startsWith(prefix)) {
                addReply();
            } else {
                addComment();
            }
        }
    }

    /**
     * 添加评论
     */
    private void addComment() {
        // Builds a local PingLunInfo for display and an UploadMode with pinglunOrHuifu 1, which
        // uploadData sends to postComment. A logged-out user gets a silent return. With photos
        // selected empty text is allowed and stored as ""; without photos empty text only shows a
        // toast and nothing is sent.
        if (inputEditText != null) {
            final UserSession currentUser = UserManager.getInstance().getCurrentUser();
            if (currentUser != null) {
                final PingLunInfo info = new PingLunInfo();
                if (!TextUtils.isEmpty(currentUser.getUserIcon())) {
                    info.avatar = currentUser.getUserIcon();
                }
                info.user_name = currentUser.getUsername();
                info.ctime = System.currentTimeMillis() / 1000;
                if (selectedPhotos != null && !selectedPhotos.isEmpty()) {
                    if (TextUtils.isEmpty(inputEditText.getText().toString().trim())) {
                        info.content = "";
                    } else {
                        info.content = inputEditText.getText().toString().trim();
                    }
                    for (int k = 0; k < selectedPhotos.size(); k++) {
                        // Local photo paths are only for the entry built here; uploadData uploads
                        // the same photos and sends their returned URLs.
                        info.img.add(selectedPhotos.get(k).getPhotoPath());
                    }
                } else {
                    if (TextUtils.isEmpty(inputEditText.getText().toString().trim())) {
                        ToastUtils.showToast("评论不能为空");
                        return;
                    } else {
                        info.content = inputEditText.getText().toString().trim();
                    }
                }
                Logger2.log("刷新完成");
                UploadMode uploadMode = new UploadMode();
                uploadMode.type = "2";
                uploadMode.module_id = moduleId;
                uploadMode.content = info.content;
                uploadMode.pinglunOrHuifu = 1;
                // On success the entry takes the server's id and content and is inserted at
                // adapterStartIndex, the top of the comments; a destroyed fragment (dataList null)
                // skips this.
                uploadData(uploadMode, new CommentUploader.CommentCallback() {
                    @Override
                    public void onSuccess(String commentId, String commentContent) {
                        if (info != null) {
                            if (dataList == null) {
                                return;
                            }
                            info.content = commentContent;
                            info.comment_id = commentId;
                            dataList.add(adapterStartIndex, info);
                            Logger2.log("刷新");
                            if (inputEditText != null) {
                                inputEditText.setText("");
                                inputEditText.setHint("写评论");
                            }
                            // Resets the comment start index on the adapter, since an empty
                            // comment page sets it to -1.
                            adapter.setIndex(adapterStartIndex);
                            adapter.notifyDataSetChanged();
                            commentList.smoothScrollToPosition(adapterStartIndex);
                        }
                    }

                    @Override
                    public void onError() {
                    }
                });
                // Input cleanup runs right after the send starts, not when the server answers, so
                // the bar is cleared even if the post later fails.
                if (selectPicNumText != null) {
                    selectPicNumText.setVisibility(View.GONE);
                }
                if (emotionKeyboard != null) {
                    emotionKeyboard.hideEmotionLayout(false);
                }
                // uploadData has already captured the list, and its failure path puts it back
                // through setImageNum only while this field is still null.
                selectedPhotos = null;
                smileCheckBox.setChecked(false);
                if (inputEditText != null) {
                    hideKeyboard(inputEditText.getWindowToken());
                }
                // The throttle time is recorded on every attempt that reaches the upload, whatever
                // its outcome.
                lastCommentTime = System.currentTimeMillis() / 1000;
            } else {
                return;
            }
        }
    }

    /**
     * 添加回复
     */
    private void addReply() {
        // Sends a reply to the comment at position, the index saved by the last item click. Text
        // after the first colon is the reply body. Example: "回复 user :nice" gives "nice", and
        // "a:b:c" gives "b:c". Text without a colon is used whole. Empty input or a logged-out
        // user returns without a message; a prefix with nothing after it shows a toast.
        if (inputEditText != null && !TextUtils.isEmpty(inputEditText.getText().toString().trim())) {
            final UserSession currentUser = UserManager.getInstance().getCurrentUser();
            if (currentUser != null) {
                final HuiFuInfo info = new HuiFuInfo();
                info.user_name = currentUser.getUsername();
                String content = inputEditText.getText().toString().trim();
                if (!content.contains(":")) {
                    info.content = content;
                } else {
                    info.content = content.substring(content.indexOf(":") + 1);
                }
                Logger2.log("info.content = " + info.content);
                String beenReplyUserName = null;
                if (person != null && !TextUtils.isEmpty(person.user_name)) {
                    beenReplyUserName = person.user_name;
                }
                if (TextUtils.isEmpty(info.content.trim())) {
                    ToastUtils.showToast("回复不能为空哦");
                    return;
                }
                // The cast assumes the last clicked position still holds a comment item.
                final PingLunInfo pingLunInfo = (PingLunInfo) dataList.get(position);
                //点击的是回复并且回复存在
                boolean needAddBeenReplyUserName = false;
                // Replying to a reply, not a comment, records the target's name and later its
                // reply_id as parent_id; replying to a comment sends only the comment_id.
                if (beenReplyUserName != null && !mClickComment) {
                    needAddBeenReplyUserName = true;
                    info.been_reply_user_name = beenReplyUserName;
                }
                Logger2.log("这里和评论的名字一样吗 = " + pingLunInfo.user_name);
                UploadMode uploadMode = new UploadMode();
                uploadMode.comment_id = pingLunInfo.comment_id;
                if (needAddBeenReplyUserName && person != null) {
                    uploadMode.parent_id = person.reply_id;
                }
                uploadMode.content = info.content;
                // pinglunOrHuifu 2 makes uploadData call postReply; selected photos are not
                // uploaded for replies.
                uploadMode.pinglunOrHuifu = 2;
                uploadData(uploadMode, new CommentUploader.CommentCallback() {
                    @Override
                    public void onSuccess(String reply_id, String replyContent) {
                        if (info != null) {
                            // The reply is attached to the comment it was written for, even if
                            // another item was clicked or the list was released meanwhile.
                            Logger2.log("position= " + position);
                            Logger2.log("pingLunInfo= " + pingLunInfo);
                            info.content = replyContent;
                            info.reply_id = reply_id;
                            pingLunInfo.reply_list.add(info);
                            inputEditText.setText("");
                            inputEditText.setHint("写评论");
                            adapter.notifyDataSetChanged();
                            // Clearing the target makes the next reply depend on a fresh click.
                            person = null;
                        }
                    }

                    @Override
                    public void onError() {
                    }
                });
                if (selectPicNumText != null) {
                    selectPicNumText.setVisibility(View.GONE);
                }
                if (emotionKeyboard != null) {
                    emotionKeyboard.hideEmotionLayout(false);
                }
                // Unlike addComment, this path leaves selectedPhotos as they were.
                smileCheckBox.setChecked(false);
                hideKeyboard(inputEditText.getWindowToken());
                lastCommentTime = System.currentTimeMillis() / 1000;
            } else {
                return;
            }
        }
    }


    /**
     * 上传内容
     */
    private void uploadData(final UploadMode uploadMode, final CommentUploader.CommentCallback callback) {
        // Sends a comment or reply to CommentUploader, first uploading selected photos for
        // comments. A null mode returns without calling the callback. Results come back only
        // through the given callback.
        Logger2.log("uploadData方法走了几次 = ");
        if (uploadMode == null) {
            return;
        }
        if (uploadMode.pinglunOrHuifu == 1) {
            if (selectedPhotos != null && selectedPhotos.size() > 0) {
                // Keeps the selection so the failure path can restore it after addComment has
                // nulled the field.
                final ArrayList<PhotoInfo> selectedList = selectedPhotos;

                // Null photo entries are skipped, so the upload list may be shorter than the
                // selection.
                ArrayList<String> photolist = new ArrayList<>();
                for (int i = 0; i < selectedPhotos.size(); i++) {
                    PhotoInfo photoInfo = selectedPhotos.get(i);
                    if (photoInfo != null) {
                        photolist.add(photoInfo.getPhotoPath());
                    }
                }
                ImageUploader.getInstance(getActivity()).uploadImages(photolist, new ImageUploader.UploadCallback() {
                    @Override
                    public void onUploadSuccess(ArrayList<String> imgUrls) {
                        // Uploaded image URLs replace the local paths before the comment is
                        // posted, so the post waits for every image.
                        uploadMode.img = imgUrls;
                        Logger2.log("这里走了几次");
                        CommentUploader.getInstance().postComment(uploadMode, callback);
                    }

                    // If the image upload fails, the comment is not posted. The callback reports
                    // the error and the photo selection is restored.
                    @Override
                    public void onUploadFailed() {
                        callback.onError();
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Restores the old selection and badge only if the user has not
                                // picked new photos since the send.
                                if (selectedPhotos == null) {
                                    setImageNum(selectedList);
                                }
                                ToastUtils.showToast("图片上传失败，评论未发送");
                            }
                        });
                    }
                });
            } else {
                Logger2.log("这里走了几次 2");
                CommentUploader.getInstance().postComment(uploadMode, callback);
            }
        } else {
            CommentUploader.getInstance().postReply(uploadMode, callback);
        }
    }

    /**
     * 显示发表评论添加的图片
     */
    public void showPicturePanel() {
        // Shows the photo picker in the shared panel container. An existing selection is passed in
        // so the picker shows it; the new choice returns through setImageNum.
        PicturePanel panel = new PicturePanel(getActivity());
        panel.setSelectionListener(this);
        if(selectedPhotos != null && selectedPhotos.size() > 0) {
            Bundle args = new Bundle();
            args.putSerializable("pic_list", selectedPhotos);
            panel.setBundle(args);
        }
        emojiContainer.removeAllViews();
        emojiContainer.addView(panel.createView());
    }

    /**
     * 显示表情面板
     */
    private void showEmojiPanel(int position) {
        // The argument is the emoji tab type put into the panel's bundle, not a list position.
        EmojiPanel emojiPanel = new EmojiPanel(getActivity());
        emojiPanel.setInputHost(this);
        Bundle args = new Bundle();
        args.putInt("EmoJiType", position);
        emojiPanel.setBundle(args);
        emojiContainer.removeAllViews();
        emojiContainer.addView(emojiPanel.createView());
    }

    @Override
    public boolean isTitleEnabled() {
        // The page draws its own TitleBar in initTitleBar.
        return false;
    }

    @Override
    protected boolean useCache() {
        // Lets the base fragment use cached data for the detail request.
        return true;
    }

    /**
     * Keeps a moduleId already set by initData. Otherwise it reads the arguments, then the saved
     * state. With no key found, the hosting activity is finished, since every request here needs
     * it.
     */
    private void restoreArguments(Bundle arguments) {
        if (moduleId == null) {
            if (arguments != null) {
                moduleId = arguments.getString(VideoDetailFragment.class.getName());
            }
            if (savedArguments != null && TextUtils.isEmpty(moduleId)) {
                moduleId = savedArguments.getString(VideoDetailFragment.class.getName());
            }
        }
        if (TextUtils.isEmpty(moduleId)) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                AppManager.getInstance().finishActivity(activity);
            }
        }
    }

    /**
     * 初始化头部
     */
    private void initTitleBar(View contentView) {
        // Collect and share start disabled and showVideoDetail enables them once a video item
        // exists, so their handlers do not run with videoItem still null.
        titleBar = new TitleBar(contentView);
        titleBar.getCollectIcon().setEnabled(false);
        titleBar.getSharedIcon().setEnabled(false);
        titleBar.showBackIcon(R.drawable.black_back)
                .makeTitleInvisible()
                .showBackIcon2(R.drawable.detail_close)
                .showCollectIcon(R.drawable.un_collect_icon)
                .showSharedIcon(R.drawable.detail_shared_icon)
                .setBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Back: when ConfigLoader.initialized is set and the activity manager
                        // holds at most one activity, MainActivity is started before this one
                        // closes. The flag is then reset so this happens once.
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            if (ConfigLoader.initialized) {
                                if (AppManager.getInstance().getSize() <= 1) {
                                    startActivity(new Intent(activity, MainActivity.class));
                                    ConfigLoader.initialized = false;
                                }
                            }
                            AppManager.getInstance().finishActivity(activity);
                        }
                    }
                }).setBackIcon2ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon finishes every VideoDetailAcitvity at once, starting MainActivity
                // first when the flag is set, whatever the stack size.
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    if (ConfigLoader.initialized) {
                        startActivity(new Intent(activity, MainActivity.class));
                        ConfigLoader.initialized = false;
                    }
                    AppManager.getInstance().finishAllOfClass(VideoDetailAcitvity.class);
                }
            }
        }).setCollectClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until a video has loaded.
                if (videoItem != null) {
                    toggleCollect(v, videoItem);
                }
            }
        }).setSharedClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo(v);
            }
        }).setTitleText("");
    }

    /**
     * 分享视频
     */
    private void shareVideo(View v) {
        // Shares the loaded video. The dialog is built once and reused. The link is the share URL
        // formatted with detail_id plus channel and app id parameters, and the HTML description is
        // reduced to plain text for the dialog.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (shareDialog == null) {
                shareDialog = new ShareDialog(activity);
            }
            if (videoItem != null) {
                String shareContentUrl = String.format(ApiUrls.videoShareUrl, videoItem.detail_id);
                String share_url = shareContentUrl + "&channel_id=" + AppConfig.channelId + "&app_id=YOUR_APP_ID";
                shareDialog.show(activity, share_url, videoItem.title, Html.fromHtml(videoItem.description).toString(), videoItem.cover);
            }
        }
    }

    /**
     * 刷新收藏图标
     */
    private void refreshCollectIcon(final VideoItemBean item) {
        // Reads the favourite state on a pool thread and posts the icon change to the main thread;
        // a null item is ignored.
        if (item != null) {
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (VideoDatabaseManager.getInstance().isVideoAbsent(item.detail_id)) {
                        CommonUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                titleBar.showCollectIcon(R.drawable.un_collect_icon);
                            }
                        });
                    } else {
                        CommonUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                titleBar.showCollectIcon(R.drawable.se_collect_icon);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 点击收藏
     */
    private void toggleCollect(final View target, final VideoItemBean item) {
        // Toggles the favourite on a pool thread. An absent video is inserted, and a row id above
        // 0 counts as success; a present one is deleted, and a count above 0 counts as success.
        // Failed writes show nothing. Toasts, icon changes and the analytics event are posted to
        // the main thread.
        if (target != null && item != null) {
            Log.e("Main", "点击存储时videoID = " + item.detail_id);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (VideoDatabaseManager.getInstance().isVideoAbsent(item.detail_id)) {
                        long row = VideoDatabaseManager.getInstance().insertVideo(item);
                        if (row > 0) {
                            CommonUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast("添加收藏");
                                    // The icon swap and animation apply only when the clicked view
                                    // is an ImageView.
                                    if (target instanceof ImageView) {
                                        ImageView icon = (ImageView) target;
                                        icon.setImageResource(R.drawable.se_collect_icon);
                                        Animation animation = AnimationUtils.loadAnimation(MyApplication.getMyContext(), R.anim.dianzan_anim);
                                        icon.startAnimation(animation);
                                    }
                                    // Analytics errors are caught so they cannot undo the toast or
                                    // icon already shown.
                                    try {
                                        HashMap<String, String> hashMap = new HashMap<String, String>();
                                        hashMap.put("video_detail_name", item.title);
                                        CommonUtils.reportEvent(AppManager.getInstance().getTopActivity(), "favvideo", hashMap);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        }
                    } else {
                        int result = VideoDatabaseManager.getInstance().deleteVideo(item.detail_id);
                        Logger2.log("删除成功 = " + result);
                        if (result > 0) {
                            CommonUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast("取消收藏");
                                    if (target instanceof ImageView) {
                                        ImageView icon = (ImageView) target;
                                        icon.setImageResource(R.drawable.un_collect_icon);
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * 显示视频详情内容
     */
    protected void showVideoDetail(VideoDetailBean bean) {
        // Fills dataList from a detail response. Page 1 clears the list first. Without an info
        // item nothing else runs, including the comment request. More than three related items
        // adds the first three; three or fewer adds them all. Example: info plus 5 related gives 4
        // items, so comments start at index 4.
        if (bean != null) {
            if (pageNo == 1) {
                dataList.clear();
            }
            if (bean.info != null) {
                dataList.add(bean.info);
                videoItem = bean.info;
                refreshCollectIcon(videoItem);
                // 将相关推荐添加
                if (bean.related_rec_list != null && !bean.related_rec_list.isEmpty()){
                    if (bean.related_rec_list.size() > 3){
                        try {
                            dataList.add(bean.related_rec_list.get(0));
                            dataList.add(bean.related_rec_list.get(1));
                            dataList.add(bean.related_rec_list.get(2));
                        }catch (Exception e){
                            dataList.addAll(bean.related_rec_list);
                            e.printStackTrace();
                        }
                    }else{
                        dataList.addAll(bean.related_rec_list);
                    }
                }

                // The first load builds the adapter, footer and comment start index; later loads
                // only notify and keep adapterStartIndex.
                if (adapter == null) {
                    adapter = new VideoDetailAdapter(dataList,getActivity());
                    loadMoreFooter = new ListFooter();
                    adapterStartIndex = dataList.size();
                    adapter.setIndex(adapterStartIndex);
                    adapter.setCommentItemClickListener((CommentItemClickListener) this);
                    adapter.setReplyItemClickListener((ReplyItemClickListener) this);
                    adapter.setCommentMoreListener((CommentMoreListener) this);
                    adapter.setAdCloseListener(this);
                    adapter.addFooterView(loadMoreFooter.getView());
                    commentList.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                titleBar.getCollectIcon().setEnabled(true);
                titleBar.getSharedIcon().setEnabled(true);
                // Comments are requested only after the video item and the adapter exist, so
                // showComments finds the adapter.
                requestComments();
            }

        }
    }

    /**
     * A new Gson parses each response; malformed JSON throws from fromJson, and an empty string
     * yields null, which showVideoDetail ignores.
     */
    protected VideoDetailBean parseVideoDetail(String response) {
        Gson gson = new Gson();
        VideoDetailBean bean = gson.fromJson(response, VideoDetailBean.class);
        return bean;
    }

    @Override
    public boolean isNetRequired() {
        return true;
    }

    @Override
    protected String getRequestUrl() {
        // moduleId fills the single placeholder of the detail URL template.
        return String.format(ApiUrls.videoDetailUrl, moduleId);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Runs before initView on recreation, so restoreArguments finds moduleId already set.
        if (savedInstanceState != null) {
            savedArguments = savedInstanceState;
            moduleId = savedInstanceState.getString(VideoDetailFragment.class.getName());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // Uses the same class-name key that initData and restoreArguments read back.
            outState.putString(VideoDetailFragment.class.getName(), moduleId);
        }
    }

    /**
     * 数据库改变回调
     */
    @Override
    public void onDataChanged(int type, int changeType) {
        // Any database change re-reads the favourite state; the type and change arguments are not
        // used.
        Logger2.log("详情页收到了");
        refreshCollectIcon(videoItem);
    }

    /**
     * 释放资源
     */
    @Override
    public void onDestroy() {
        // Unregisters the listener added in initView. Nulling dataList makes the async callbacks
        // that check for null stop.
        VideoDatabaseManager.getInstance().removeListener(this);
        if (dataList != null) {
            dataList.clear();
            dataList = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the login screen resets the one-prompt guard and unlocks the input
        // helper, so a later touch can prompt again.
        loginPromptShown = false;
        emotionKeyboard.setLocked(false);
        MobclickAgent.onPageStart("视频详情");
    }

    @Override
    public void onPause() {
        // Clearing focus keeps the input from holding the keyboard while the page is not in front.
        super.onPause();
        MobclickAgent.onPageEnd("视频详情");
        if (inputEditText != null) {
            inputEditText.clearFocus();
        }
    }

    public void setContentRect(Rect contentRect) {
        // Stored only; nothing else here reads it.
        this.contentRect = contentRect;
    }

    public void setPendingVideoItem(VideoItemBean pendingVideoItem) {
        this.pendingVideoItem = pendingVideoItem;
    }

    /**
     * Requests the comment page for the current pageNo with this fragment as listener; load-more
     * increments pageNo before calling.
     */
    private void requestComments() {
        Logger2.log("请求列表id = " + moduleId);
        // Reply pages use their own listener, so this callback only receives comment pages. The
        // flag stays on comments.
        mReplyRequest = false;
        ContentLoader.getInstance().requestCommentPage(2, moduleId, pageNo, this);
    }

    /**
     * Parses the JSON where the callback arrives and posts rendering to the main thread. An empty
     * body does nothing, so the footer keeps its loading state.
     */
    @Override
    public void onReuestSuccess(int requestID, String json) {
        Logger2.log("获取评论成功 1 ");
        if (!TextUtils.isEmpty(json)) {
            if (mReplyRequest) {
                final HuiFuBean bean = new Gson().fromJson(json, HuiFuBean.class);
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showReplies(bean);
                    }
                });
            } else {
                final PingLunBean bean = new Gson().fromJson(json, PingLunBean.class);
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Exceptions from rendering are printed so a bad page does not crash the
                        // page.
                        try{
                            showComments(bean);
                        }catch (Exception e){
                            e.printStackTrace();

                        }
                    }
                });
            }
        }
    }

    /**
     * Adds a fetched reply page to the comment at moreReplyPosition: duplicates are removed first,
     * then the new replies are appended and the more-count and loading flag are updated.
     */
    private void showReplies(HuiFuBean bean) {
        // moreReplyPosition is the index of the comment whose reply page has just arrived. It
        // stays -1 until the first such page.
        if (bean == null || adapter == null || moreReplyPosition < 0) {
            return;
        }
        // The cast assumes the index still points at a comment, since indexOf found this comment's
        // object there.
        PingLunInfo pingLunInfo = (PingLunInfo) dataList.get(moreReplyPosition);
        if (pingLunInfo == null) {
            return;
        }
        removeDuplicateReplies(pingLunInfo, bean.list);
        pingLunInfo.huifu_has_more = bean.has_more;
        // A null or empty reply list is replaced with a new list before the page is added.
        if (pingLunInfo.reply_list == null || pingLunInfo.reply_list.isEmpty()) {
            pingLunInfo.reply_list = new ArrayList<HuiFuInfo>();
            pingLunInfo.reply_list.addAll(bean.list);
        } else {
            pingLunInfo.reply_list.addAll(bean.list);
        }
        pingLunInfo.huifu_isLoading = false;
        pingLunInfo.reply_has_more_num = bean.has_more_num;
        adapter.notifyDataSetChanged();
        Logger2.log("回复应该刷新了");
    }

    /**
     * 去除重复的回复
     *
     * @param pingLunInfo 当前评论对象
     * @param huiFuInfos  请求回来的回复数据
     */
    private void removeDuplicateReplies(PingLunInfo pingLunInfo, ArrayList<HuiFuInfo> huiFuInfos) {
        // For each existing reply, compares reply_id with every fetched reply and removes the old
        // copy on a match, so the fetched version stays. Example: old [r1, r2], fetched [r2, r3]
        // leaves [r1], and showReplies then makes [r1, r2, r3]. Replies with empty ids never
        // match.
        if (pingLunInfo == null || pingLunInfo.reply_list == null
                || huiFuInfos == null || huiFuInfos.isEmpty()) {
            return;
        }

        for (int i = 0; i < pingLunInfo.reply_list.size(); i++) {
            HuiFuInfo oldSecondReplyInfo = pingLunInfo.reply_list.get(i);
            for (int j = 0; j < huiFuInfos.size(); j++) {
                HuiFuInfo newSecondReplyInfo = huiFuInfos.get(j);
                if (oldSecondReplyInfo != null && !TextUtils.isEmpty(oldSecondReplyInfo.reply_id)
                        && newSecondReplyInfo != null && !TextUtils.isEmpty(newSecondReplyInfo.reply_id)) {
                    if (oldSecondReplyInfo.reply_id.equals(newSecondReplyInfo.reply_id)) {
                        pingLunInfo.reply_list.remove(oldSecondReplyInfo);
                        adapter.notifyDataSetChanged();
                        // 删除后下一项前移，需重新检查当前下标
                        i--;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Appends a comment page. hasMorePages is updated even for an empty page, which instead sets
     * the adapter index to -1 and adds nothing. Page 1 with at least five comments and a loaded ad
     * puts ad 0 at index 5 of the page, the sixth slot; example: 10 comments give ad 0 after the
     * fifth. Pages 2 to 5 put ad k-1 before the page when adList has at least k entries. Later
     * pages get no ad.
     */
    private void showComments(PingLunBean bean) {
        if (bean == null || adapter == null) {
            return;
        }
        hasMorePages = bean.has_more;
        if (bean.list == null || bean.list.isEmpty()) {
            adapter.setIndex(-1);
        } else {
            Logger2.log("mPingLunBegin = " + adapterStartIndex);
            if (pageNo == 1) {
                if (bean.list!=null&&bean.list.size()>=5) {
                    if (adList != null && !adList.isEmpty()) {
                        bean.list.add(5, adList.get(0));
                        Logger2.log("插入广告了");
                    }
                }
                dataList.addAll(bean.list);
            }else if (pageNo == 2){
                if (adList != null && adList.size()>= 2){
                    dataList.add(adList.get(1));
                }
                dataList.addAll(bean.list);
            }else if (pageNo == 3){
                if (adList != null && adList.size()>= 3){
                    dataList.add(adList.get(2));
                }
                dataList.addAll(bean.list);
            }else if (pageNo == 4){
                if (adList != null && adList.size()>= 4){
                    dataList.add(adList.get(3));
                }
                dataList.addAll(bean.list);
            }else if (pageNo == 5){
                if (adList != null && adList.size()>= 5){
                    dataList.add(adList.get(4));
                }
                dataList.addAll(bean.list);
            }else{
                dataList.addAll(bean.list);
            }
            adapter.notifyDataSetChanged();
            Logger2.log("刷新了");
        }
    }

    @Override
    public void onReuestError(int requestID, String error) {
        // Rolls pageNo back so the next load-more asks for the same page again; example: page 3
        // fails, pageNo becomes 2, the next scroll requests 3. Page 1 stays 1.
        CommonUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (pageNo > 1) {
                    pageNo--;
                }
                loadMoreFooter.showLoadMoreText();
            }
        });
    }

    /**
     * 点击评论事件
     */
    @Override
    public void onItemClick(View view, int position, PingLunInfo pingLunInfo) {
        // A comment click first handles login and open panels, and such a click only does that.
        // Otherwise it records the comment position and screen position, fills the input with the
        // reply prefix, and opens the keyboard. The layout checker starts 150 ms later.
        UserSession currentUser = UserManager.getInstance().getCurrentUser();
        if (currentUser == null && !loginPromptShown) {
            loginPromptShown = true;
            emotionKeyboard.setLocked(true);
            CommonUtils.startFragmentActivity(LoginFragment.class.getName());
            return;
        } else if (emotionKeyboard != null && emotionKeyboard.isPanelShown()) {
            emotionKeyboard.hideEmotionLayout(false);
            hideKeyboard(inputEditText.getWindowToken());
            smileCheckBox.setChecked(false);
            return;
        } else if (faceContainer.isShown() || (emotionKeyboard != null && emotionKeyboard.isPanelShown())) {
            emotionKeyboard.hideEmotionLayout(false);
            smileCheckBox.setChecked(false);
            return;
        }
        try {
            if (selectPicNumLayout != null) {
                selectPicNumLayout.setVisibility(View.GONE);
            }
            mClickComment = true;
            this.position = position;
            Logger2.log("position = " + position);
            // The adapter position must index dataList directly.
            PingLunInfo info = (PingLunInfo) dataList.get(position);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            mClickedViewY = location[1];
            mClickedViewHeight = view.getHeight();
            // This prefix is what sendComment tests with startsWith, and addReply cuts the text
            // after its colon.
            prefix = "回复 " + info.user_name + " :";
            inputEditText.setText(prefix);
            inputEditText.setSelection(prefix.length());
            emotionKeyboard.showKeyboard();
            mWaitingForKeyboard = true;
            // The first check waits 150 ms for the keyboard to start resizing the window.
            inputEditText.postDelayed(mLayoutCheckerRunnable, 150);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the application context for the input manager; any exception is printed.
     */
    protected void hideKeyboard(IBinder token) {
        if (token == null) {
            return; // No window to hide the keyboard from
        }
        try {
            InputMethodManager im = (InputMethodManager) MyApplication.getMyContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (im != null) {
                im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * pinglunitem回复点击事件
     */
    @Override
    public void onItemClick(View view, int position, HuiFuInfo huiFuInfo) {
        // Same flow as a comment click, but remembers the clicked reply as the target and clears
        // mClickComment, so addReply adds a been-reply name and parent id.
        UserSession currentUser = UserManager.getInstance().getCurrentUser();
        if (currentUser == null && !loginPromptShown) {
            loginPromptShown = true;
            emotionKeyboard.setLocked(true);
            CommonUtils.startFragmentActivity(LoginFragment.class.getName());
            return;
        } else if (emotionKeyboard != null && emotionKeyboard.isPanelShown()) {
            emotionKeyboard.hideEmotionLayout(false);
            hideKeyboard(inputEditText.getWindowToken());
            smileCheckBox.setChecked(false);
            return;
        } else if (faceContainer.isShown() || (emotionKeyboard != null && emotionKeyboard.isPanelShown())) {
            emotionKeyboard.hideEmotionLayout(false);
            smileCheckBox.setChecked(false);
            return;
        }
        try {
            mClickComment = false;
            this.position = position;
            if (selectPicNumLayout != null) {
                selectPicNumLayout.setVisibility(View.GONE);
            }
            person = huiFuInfo;
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            mClickedViewY = location[1];
            prefix = "回复 " + person.user_name + " :";
            inputEditText.setText(prefix);
            inputEditText.setSelection(prefix.length());
            emotionKeyboard.showKeyboard();
            mWaitingForKeyboard = true;
            inputEditText.postDelayed(mLayoutCheckerRunnable, 150);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bottom of the visible window frame moves up when the keyboard opens.
     */
    private int getVisibleHeight() {
        Rect r = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }

    /**
     * Polls every 10 ms until two readings in a row match and differ from mLastKeyboardHeight (0
     * here). Then it scrolls the list so the clicked item's bottom sits above the input bar.
     * Example: item top 900, height 120, bar top 800 gives a distance of 220, so the list scrolls
     * up 220 px. A distance of 0 or less means the item is already visible.
     */
    private Runnable mLayoutCheckerRunnable = new Runnable() {
        @Override
        public void run() {
            int newHeight = getVisibleHeight();
            Log.e("Main", "newHeight  : " + newHeight);
            if (mShowLastHeight != newHeight || newHeight == mLastKeyboardHeight) {
                Log.e("Main", "mShowLastHeight = " + mShowLastHeight);
                mShowLastHeight = newHeight;
                if (mWaitingForKeyboard) {
                    inputEditText.postDelayed(this, 10);
                }
            } else {
                Log.e("Main", "键盘高度  : " + newHeight);
                int[] location = new int[2];
                pingLunBar.getLocationOnScreen(location);
                Log.e("Main", " 点击的view的位置: " + mClickedViewY + " 点击的view的位置高度 " + mClickedViewHeight);
                int distance = mClickedViewY + mClickedViewHeight - location[1];
                Log.e("Main", "distance:" + distance);
                if (distance > 0) {
                    commentList.smoothScrollBy(0, distance);//cell在视线上就自滚动
                    // Resetting the last reading makes the next click start a fresh comparison.
                    mShowLastHeight = 0;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    @Override
    public EditText getEt_input_container() {
        // The emoji panel writes into this edit text.
        return inputEditText;
    }

    @Override
    public void setImageNum(ArrayList<PhotoInfo> photos) {
        // Called by the picture panel. It updates the count badge, and an empty or null selection
        // hides it.
        selectedPhotos = photos;

        if (selectPicNumText != null && photos != null && !photos.isEmpty()) {
            selectPicNumText.setVisibility(View.VISIBLE);
            selectPicNumText.setText(photos.size() + "");
        } else if (selectPicNumText != null) {
            selectPicNumText.setVisibility(View.GONE);
        }
        if (selectedPhotos != null && !selectedPhotos.isEmpty()) {
            // With photos and an empty input, a single space is set; addComment trims it, so a
            // photo-only comment is sent with content "".
            if (TextUtils.isEmpty(inputEditText.getText().toString())) {
                inputEditText.setText(" ");
            }
        } else {
            if (TextUtils.isEmpty(inputEditText.getText().toString().trim())) {
                // With no photos, input that is only spaces is emptied; typed text is kept.
                inputEditText.setText("");
            }
        }

    }

    /**
     * Empty; uploads pass their own anonymous callbacks to uploadData.
     */
    @Override
    public void onSuccess(String commentId, String commentContent) {
    }

    @Override
    public void onError() {
    }

    /**
     * pinglunitem展开更多回复点击事件
     */
    @Override
    public void onClickMore(View v, int position, final PingLunInfo pingLunInfo) {
        // The loading flag stops duplicate page requests for the same comment while one is in
        // flight. It is cleared in showReplies, or when the request fails.
        if (!pingLunInfo.huifu_isLoading && pingLunInfo.reply_has_more_num > 0) {
            // Requests the next reply page only when none is in flight for this comment and
            // reply_has_more_num is positive. The page number goes up before the request and back
            // down on error, so a retry asks for the same page.
            pingLunInfo.huifu_isLoading = true;
            pingLunInfo.huifu_page++;
            // Each reply request has its own listener bound to this comment, so comment pages and
            // other comments' reply pages cannot take its response.
            ContentLoader.getInstance().requestList(pingLunInfo.comment_id, pingLunInfo.huifu_page, new RequestListener() {
                @Override
                public void onReuestSuccess(int requestID, String json) {
                    if (!TextUtils.isEmpty(json)) {
                        final HuiFuBean bean = new Gson().fromJson(json, HuiFuBean.class);
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dataList == null) {
                                    return;
                                }
                                // The index is looked up when the page arrives, because inserted
                                // comments or closed ads may have shifted the list since the
                                // click.
                                moreReplyPosition = dataList.indexOf(pingLunInfo);
                                showReplies(bean);
                            }
                        });
                    }
                }

                @Override
                public void onReuestError(int requestID, String error) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            pingLunInfo.huifu_isLoading = false;
                            pingLunInfo.huifu_page--;
                        }
                    });
                }
            }, false);
        }
    }

    @Override
    public void adClose(Object o) {
        // The ad entry is removed by equality; positions saved by earlier clicks are not adjusted.
        if (o!=null) {
            dataList.remove(o);
            adapter.notifyDataSetChanged();
        }
    }
}

/*
 * Shows one comment with its replies in a list and lets the signed-in user reply either to that
 * comment or to one of its replies. The comment id comes from saved state or the fragment
 * arguments and is formatted into the detail URL. The loaded PingLunBean fills the comments list,
 * where index 0 is the comment itself. Tapping a row fills the input with a reply prefix, opens
 * the keyboard and polls the window frame so the tapped row can be scrolled just above the input
 * bar. Sending goes from submitReply through submitUpload to CommentUploader, and extra reply
 * pages come through ContentLoader and are merged into the matching comment, with replyTarget,
 * replyingToComment, replyPosition and loadingReplies carrying state between the click handlers
 * and those callbacks.
 */
package com.zendalia.wzry.ui.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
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
import com.zendalia.wzry.content.request.RequestListener;
import com.zendalia.wzry.emotion.EmojiInputHelper;
import com.zendalia.wzry.emotion.EmojiPanel;
import com.zendalia.wzry.emotion.EmojiPanelListener;
import com.zendalia.wzry.emotion.PicturePanel;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.framework.fragment.base.BaseNetFragment;
import com.zendalia.wzry.listener.CommentItemClickListener;
import com.zendalia.wzry.listener.CommentMoreListener;
import com.zendalia.wzry.listener.ReplyItemClickListener;
import com.zendalia.wzry.mode.HuiFuBean;
import com.zendalia.wzry.mode.HuiFuInfo;
import com.zendalia.wzry.mode.MessageMode;
import com.zendalia.wzry.mode.PingLunBean;
import com.zendalia.wzry.mode.PingLunInfo;
import com.zendalia.wzry.mode.UploadMode;
import com.zendalia.wzry.picture.PhotoSelectListener;
import com.zendalia.wzry.picture.model.PhotoInfo;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.adapter.CommentAdapter;
import com.zendalia.wzry.ui.activity.DetailActivity;
import com.zendalia.wzry.ui.activity.VideoDetailAcitvity;
import com.zendalia.wzry.ui.weight.DebouncedClickListener;
import com.zendalia.wzry.upload.CommentUploader;
import com.zendalia.wzry.upload.ContentLoader;
import com.zendalia.wzry.upload.ImageUploader;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.view.ListFooter;
import com.zendalia.wzry.view.TitleBar;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The fragment passes itself as every listener it uses: to CommentAdapter for row and "more" taps,
 * to ContentLoader for reply pages, to EmojiPanel as the input host and to PicturePanel for photo
 * choices.
 */
public class PingLunDetailFragment extends BaseNetFragment implements CommentMoreListener, ReplyItemClickListener, CommentItemClickListener, RequestListener, EmojiPanelListener, PhotoSelectListener {

    /**
     * Badge with the number of selected photos. It is hidden when nothing is selected and again
     * right after a send is started.
     */
    private TextView picNumText;

    /**
     * Hands the reply field to the emoji panel, which receives this fragment through setInputHost.
     * It returns null until initInputBar has run.
     */
    @Override
    public EditText getEt_input_container() {
        return inputEditText;
    }

    private EditText inputEditText;

    /**
     * Never changed in this class, so onCommentsLoaded always clears the list before appending a
     * freshly loaded page.
     */
    private int page = 1;
    private RecyclerView recyclerView;
    /**
     * Copied from has_more of the last comment page that had entries.
     */
    private int hasMore;

    /**
     * Set by setImageNum from the picture panel. It is handed back to a new PicturePanel so the
     * earlier choice shows again, and submitUpload reads it on its comment path.
     */
    private ArrayList<PhotoInfo> selectedPhotos;
    /**
     * The same list object is given to CommentAdapter, so any change here shows up after
     * notifyDataSetChanged without building a new adapter.
     */
    private ArrayList<PingLunInfo> comments;
    private CommentAdapter commentAdapter;
    /**
     * Created in initView and added to the adapter as the first of its two footer views.
     */
    private ListFooter headerView;
    private ListFooter footerView;
    /**
     * Filled by restoreCommentId and formatted into the request URL. It is saved in
     * onSaveInstanceState so it survives recreation.
     */
    private String commentId;
    /**
     * Stored by initData. restoreCommentId can use it only if initData ran before initView, and
     * only when saved state gave no id.
     */
    private Bundle arguments;


    /**
     * Holds a single panel view at a time, because every show method removes all children before
     * adding its own.
     */
    private FrameLayout emojiContainer;
    /**
     * Built in initInputBar. It is locked while the login screen is being opened and unlocked
     * again in onResume.
     */
    private EmojiInputHelper emotionPanel;
    /**
     * Stops repeated taps from starting several login screens. It is reset in onResume.
     */
    private boolean loginPending;
    /**
     * Never assigned here, so initEmojiPanel passes the int default 0.
     */
    private int emojiType;
    private View pingLunBar;
    private LinearLayout faceContainer;
    /**
     * The row that was last tapped for a reply, together with its screen Y at tap time.
     * keyboardCheckTask uses the Y as a fallback when the row later reports 0.
     */
    private View clickedView;
    private int clickedViewY;
    private View selectPicNumLayout;

    @Override
    protected Object parseResponse(String data) {
        // Delegates to parseBean, so the result is a PingLunBean or whatever Gson yields for the
        // body.
        return parseBean(data);
    }

    @Override
    protected void onDataLoaded(Object result) {
        // The cast relies on parseResponse having produced a PingLunBean. A null result passes
        // through, and onCommentsLoaded ignores it.
        PingLunBean info = (PingLunBean) result;
        onCommentsLoaded(info);
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        // No query parameters are sent; the comment id travels inside the URL from getRequestUrl.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.single_pinglun_detail;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Runs first so commentId is known before anything else is set up.
        restoreCommentId(savedInstanceState);
        // Created before the click listener below is attached, so the isEmpty guard never sees
        // null.
        comments = new ArrayList<>();
        headerView = new ListFooter();
        recyclerView = (RecyclerView) findView(R.id.lv_com_recycle_hero_pinglun);
        selectPicNumLayout = findView(R.id.fl_select_pic_num);
        findView(R.id.tv_start_yuanwen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // comments[0] is the detail comment, and module_type picks the source screen: "1"
                // news, "2" video, "3" hero. Other values do nothing. Nothing happens if it is
                // tapped before any data has loaded.
                if (comments.isEmpty()) {
                    return;
                }
                PingLunInfo pingLunInfo = comments.get(0);
                if (pingLunInfo != null) {
                    //根据文章模块
                    switch (pingLunInfo.module_type) {
                        case "1":
//                            新闻
                            MessageMode mode = new MessageMode();
                            mode.detail_id = pingLunInfo.module_id;
                            DetailActivity.startDetailActvity(mode);
                            break;
                        case "2":
//                            视频
                            VideoDetailAcitvity.startVideoActvity(VideoDetailFragment.class.getName(), pingLunInfo.module_id);

                            break;
                        case "3":
//                            英雄
                            CommonUtils.startFragmentActivity(HeroDetailGroupFragment.class.getName(), pingLunInfo.module_id);
                            break;
                    }
                }
            }
        });

        if (selectPicNumLayout != null) {
            selectPicNumLayout.setVisibility(View.GONE);
        }

        // Uses the application context rather than the activity for the layout manager.
        LinearLayoutManager layout = new LinearLayoutManager(MyApplication.getMyContext());
        recyclerView.setLayoutManager(layout);

        // Touching the list closes any open emoji or picture panel and the keyboard. Returning
        // false lets scrolling and row taps go on as normal.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (emotionPanel != null) {
                    if (emotionPanel.isPanelShown()) {
                        emotionPanel.hideEmotionLayout(false);
                        hideKeyboard(inputEditText.getWindowToken());
                    }
                }
                // Also closes the layout when the face container is still visible even though the
                // helper reports no panel.
                if (faceContainer.isShown() || (emotionPanel != null && emotionPanel.isPanelShown())) {
                    emotionPanel.hideEmotionLayout(false);
                }
                return false;
            }
        });

        // These calls come last because initInputBar gives the helper recyclerView as its content
        // view, so the list must already be found.
        initTitleBar(view);
        initInputBar();
    }

    /**
     * A null token is skipped. HIDE_NOT_ALWAYS leaves a keyboard that was opened with SHOW_FORCED
     * on screen. Any exception is printed and swallowed.
     */
    protected void hideKeyboard(IBinder token) {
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

    private void initTitleBar(View view) {
        // Configures the title bar but keeps its root hidden, matching isTitleEnabled returning
        // false. Back hides the keyboard before the activity is finished through AppManager.
        TitleBar titleBar = new TitleBar(view);
        titleBar.hideTitleBarRoot();
        titleBar.setTitleBarBackgroundColor(CommonUtils.getColor(R.color.c_050c15))
                .showBackIcon(R.drawable.back)
                .hideTitleLine()
                .setTitleText("评论详情")
                .setTitleTextColor(CommonUtils.getColor(R.color.c_dce3e9))
                .hideTitleBarRoot()
                .setBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (inputEditText != null) {
                            hideKeyboard(inputEditText.getWindowToken());
                        }
                        AppManager.getInstance().finishActivity(getActivity());
                    }
                });
    }

    @Override
    public boolean isTitleEnabled() {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the class-name key that restoreCommentId reads.
        outState.putString(PingLunDetailFragment.class.getName(), commentId);
    }

    /**
     * The order of lookup is: a field already set, then saved state, then arguments, each with ""
     * as the default. If all three are empty, commentId ends up "" and that empty id is what gets
     * formatted into the URL.
     */
    private void restoreCommentId(Bundle savedInstanceState) {
        if (TextUtils.isEmpty(commentId)) {
            if (savedInstanceState != null) {
                commentId = savedInstanceState.getString(PingLunDetailFragment.class.getName(), "");
            }
            if (arguments != null && TextUtils.isEmpty(commentId)) {
                commentId = arguments.getString(PingLunDetailFragment.class.getName(), "");
            }
        }
        Logger2.log(  "mComent_id = " + commentId);
    }

    private void initInputBar() {
        CheckBox smileButton = (CheckBox) findView(R.id.cb_smile);
        View addButton = findView(R.id.cb_add_pic);
        picNumText = (TextView) findView(R.id.tv_select_pic_num);
        // The badge starts hidden until setImageNum reports a selection.
        picNumText.setVisibility(View.GONE);
        TextView sendButton = (TextView) findView(R.id.btn_send);
        inputEditText = (EditText) findView(R.id.et_input_container);
        inputEditText.setHint("回复");
        faceContainer = (LinearLayout) findView(R.id.ll_face_container);
        RadioButton emojiLc = (RadioButton) findView(R.id.rb_weibo_emoji);
        RadioButton emojiQQ = (RadioButton) findView(R.id.rb_emoji);
        RadioButton emojiLxh = (RadioButton) findView(R.id.rb_lanxiaohua);
        TextView nextButton = (TextView) findView(R.id.tv_add);
        pingLunBar = findView(R.id.pinglun_bar);

        // The helper links the send button, input field, face container, list, picture button and
        // smile checkbox. Panel position 1 shows emoji type 0; any other position shows the
        // picture panel.
        emotionPanel = EmojiInputHelper.create(getActivity())
                .setSendView(sendButton)
                .setEditText(inputEditText)
                .setEmotionLayout(faceContainer)
                .setContentView(recyclerView)
                .setPictureButton(addButton)
                .setEmotionCheckBox(smileButton)
                .setPanelListener(new EmojiInputHelper.OnPanelSwitchListener() {
                    @Override
                    public void onPanelSwitch(int position) {
                        if (position == 1) {
                            showEmojiPanel(0);
                        } else {
                            showImagePanel();
                        }
                    }
                });

        sendButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                // Rate limit in whole seconds. For example, after a send at second 1000, a tap at
                // 1003 gives time 3, so the toast asks the user to wait 2 more seconds. Before the
                // first send, lastSendTime is 0, so time is far above 5.
                long time = System.currentTimeMillis() / 1000 - lastSendTime;
                if (time >= 5) {
                    sendComment();
                } else {
                    ToastUtils.showToast("您评论的频率太快了请" + (5 - time) + "秒后再评论");

                }
            }
        });
        initEmojiPanel();
    }


    /**
     * Epoch seconds of the last send that was started. It is written at the end of submitReply.
     */
    private long lastSendTime = 0L;
    /**
     * The reply picked in the reply-row click. Its reply_id becomes parent_id, and it is cleared
     * after a successful upload.
     */
    private HuiFuInfo replyTarget;

    private void sendComment() {
        Logger2.log("进入添加评论");
        // Checks the untrimmed text. submitReply repeats the check after trimming.
        if (inputEditText != null && !TextUtils.isEmpty(inputEditText.getText().toString())) {
            Logger2.log("当前点击的是 " + replyingToComment);

            submitReply();
        }
    }

    private int currentPosition;

    /**
     * Nothing happens when no user is signed in. The login prompt is only raised from the row
     * taps.
     */
    private void   submitReply() {
        if (inputEditText != null && !TextUtils.isEmpty(inputEditText.getText().toString().trim())) {
            UserManager.UserSession object = UserManager.getInstance().getCurrentUser();
            if (object != null) {
                //添加回复
                final HuiFuInfo replyInfo = new HuiFuInfo();
                replyInfo.user_name = object.getUsername();
                String content = inputEditText.getText().toString().trim();
                // Removes the prefix written by the row taps by keeping only the text after the
                // first colon. For example, "回复 Tom :hi" becomes "hi", and "a:b:c" becomes "b:c".
                if (!content.contains(":")) {
                    replyInfo.content = content;
                } else {
                    replyInfo.content = content.substring(content.indexOf(":") + 1);
                }
                Logger2.log("info.content = " + replyInfo.content);
                String isReply = null;
                if (replyTarget != null && !TextUtils.isEmpty(replyTarget.user_name)) {
                    isReply = replyTarget.user_name;
                }

                // Rejects the input when the part after the colon is blank, for example when the
                // user sent only the prefix "回复 Tom :".
                if (TextUtils.isEmpty(replyInfo.content.trim())) {
                    ToastUtils.showToast("回复不能为空哦");
                } else {

                    // currentPosition is never assigned in this class, so the reply is always
                    // attached to comments[0], the comment this screen is about. Nothing is sent if
                    // no comments have loaded yet.
                    if (comments.isEmpty()) {
                        return;
                    }
                    PingLunInfo commocentInfo = comments.get(currentPosition);
                    int pinglunOrHuifu = 0;

                    // The reply is addressed to a person only when a reply row (not the comment
                    // row) was tapped last and that reply has a user name. In that case
                    // been_reply_user_name and parent_id are filled.
                    if (isReply != null && !replyingToComment) {

                        pinglunOrHuifu = 1;
                        replyInfo.been_reply_user_name = isReply;
                    }
                    Logger2.log("这里和评论的名字一样吗 = " + commocentInfo.user_name);
                    final UploadMode mode = new UploadMode();
                    mode.comment_id = commocentInfo.comment_id;
//                                加回复的情况
                    if (pinglunOrHuifu != 0 && replyTarget != null) {
                        mode.parent_id = replyTarget.reply_id;
                    }
                    mode.content = replyInfo.content;
                    // Always 2, so submitUpload takes its postReply branch and skips the photo
                    // upload.
                    mode.pinglunOrHuifu = 2;
                    submitUpload(mode, new CommentUploader.CommentCallback() {
                        @Override
                        public void onSuccess(String id, String content) {
                            // On success, the server's id and content replace the local values
                            // before the reply is appended to the comment's reply_list. The input
                            // is then emptied and its hint becomes "写评论".
                            if (replyInfo != null) {
                                PingLunInfo item = comments.get(currentPosition);
                                replyInfo.content = content;
                                replyInfo.reply_id = id;
                                item.reply_list.add(replyInfo);
                                inputEditText.setText("");
                                inputEditText.setHint("写评论");
                                refreshAdapter();
//                                            重置被回复的人为null
                                replyTarget = null;
                            }
                        }

                        @Override
                        public void onError() {

                        }
                    });

                    // These steps run right after the request is started, without waiting for its
                    // result, so the 5-second limit counts from the tap and not from the server
                    // reply.
                    if (picNumText != null)
                        picNumText.setVisibility(View.GONE);

                    if (emotionPanel != null)
                        emotionPanel.hideEmotionLayout(false);


                    hideKeyboard(inputEditText.getWindowToken());
                    lastSendTime = System.currentTimeMillis() / 1000;
                }
            }
        }
    }

    /**
     * Value 1 means a new comment: the selected photo paths (skipping null entries) are uploaded
     * first, and postComment runs only inside the upload success callback, once the returned URLs
     * are in mode.img. Any other value goes straight to postReply. Nothing is done for a null
     * mode.
     */
    private void submitUpload(final UploadMode mode, final CommentUploader.CommentCallback callback) {

        if (mode != null) {
            if (mode.pinglunOrHuifu == 1) {
//                评论的情况
//  先上传图片
                if (selectedPhotos != null && selectedPhotos.size() > 0) {
                    ArrayList<String> photos = new ArrayList<>();

                    for (int i = 0; i < selectedPhotos.size(); i++) {
                        PhotoInfo photoInfo = selectedPhotos.get(i);
                        if (photoInfo != null) {
                            photos.add(photoInfo.getPhotoPath());
                        }
                    }
                    ImageUploader.getInstance(getActivity()).uploadImages(photos, new ImageUploader.UploadCallback() {

                        @Override
                        public void onUploadSuccess(ArrayList<String> urls) {
                            mode.img = urls;
//                            提交评论
                            CommentUploader.getInstance().postComment(mode, callback);
                        }

                        @Override
                        public void onUploadFailed() {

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

    /**
     * Builds the adapter on first data, registers this fragment for long clicks, clicks and child
     * clicks, and adds the two footers. Later calls only notify, because the adapter already
     * shares the comments list.
     */
    private void refreshAdapter() {
        if (commentAdapter == null) {
            commentAdapter = new CommentAdapter(comments);
            footerView = new ListFooter();
            commentAdapter.setLongClickListener(this);
            commentAdapter.setClickListener(this);
            commentAdapter.setChildClickListener(this);
            commentAdapter.addFooterView(headerView.getView());
            commentAdapter.addFooterView(footerView.getView());

            recyclerView.setAdapter(commentAdapter);
            Logger2.log("设置Adapter了");
        } else {
            commentAdapter.notifyDataSetChanged();
            Logger2.log("Adapter notify了");
        }
    }

    private void initEmojiPanel() {
        // Shows the default emoji panel with emojiType, replacing whatever the container held.
        EmojiPanel emotionPanel = new EmojiPanel(getActivity());
        emotionPanel.setInputHost(this);
        Bundle bundle = new Bundle();
        bundle.putInt("EmoJiType", emojiType);
        emotionPanel.setBundle(bundle);
        emojiContainer = (FrameLayout) findView(R.id.fl_emoji_contanier);
        emojiContainer.removeAllViews();
        emojiContainer.addView(emotionPanel.createView());
    }

    public void showImagePanel() {
        PicturePanel imagePanel = new PicturePanel(getActivity());
        imagePanel.setSelectionListener(this);
        // The current selection is passed under "pic_list" only when it has entries, so an empty
        // or null list opens a fresh panel.
        if (selectedPhotos != null && selectedPhotos.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("pic_list", selectedPhotos);
            imagePanel.setBundle(bundle);
        }
        emojiContainer.removeAllViews();
        emojiContainer.addView(imagePanel.createView());
    }

    private void showEmojiPanel(int type) {
        EmojiPanel emotionPanel = new EmojiPanel(getActivity());
        emotionPanel.setInputHost(this);
        Bundle bundle = new Bundle();
        // The type is read by EmojiPanel from the "EmoJiType" key, the same key initEmojiPanel
        // uses.
        bundle.putInt("EmoJiType", type);
        emotionPanel.setBundle(bundle);
        emojiContainer.removeAllViews();
        emojiContainer.addView(emotionPanel.createView());
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used; loading goes through the base class and ContentLoader.
        return null;
    }


    protected void onCommentsLoaded(PingLunBean info) {
        Logger2.log("info等于 = " + info);
        if (info != null) {
            // Since page stays 1, every load replaces the list instead of extending it.
            if (page == 1) {
                comments.clear();
            }

            appendComments(info);

        }
    }

    protected PingLunBean parseBean(String responseString) {
        // Gson maps the JSON fields onto PingLunBean by field name.
        Gson gson = new Gson();
        return gson.fromJson(responseString, PingLunBean.class);
    }

    @Override
    protected String getRequestUrl() {

        // The comment id fills the format placeholder in ApiUrls.commentDetailUrl.
        return String.format(ApiUrls.commentDetailUrl, commentId);

    }

    @Override
    public void setImageNum(ArrayList<PhotoInfo> objects) {
        // Keeps the reference passed in, not a copy. The badge shows its size, for example "3" for
        // three photos.
        selectedPhotos = objects;
        if (picNumText != null) {
            if (objects != null && !objects.isEmpty()) {
                picNumText.setVisibility(View.VISIBLE);
                picNumText.setText(objects.size() + "");
            } else {
                picNumText.setVisibility(View.GONE);
            }
        }
        // When the field is empty, a single space is written into it so that the send check
        // accepts picture-only input. The trim in submitReply still rejects it, though.
        if (selectedPhotos != null && !selectedPhotos.isEmpty() && TextUtils.isEmpty(inputEditText.getText())) {
            inputEditText.setText(" ");
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        // Returning from the login screen clears the pending flag and unlocks the panel, so a
        // later tap can prompt again. emotionPanel must already exist here, which initView
        // ensures.
        loginPending = false;
        emotionPanel.setLocked(false);
    }

    private int replyPosition = -1;

    /**
     * Checks run in order: first a login prompt, then closing an open panel or keyboard, and only
     * then is a reply prepared. So a tap while the keyboard is open just closes it and prepares
     * nothing.
     */
    @Override
    public void onItemClick(View view, int position, PingLunInfo mInfo) {

        if (UserManager.getInstance().getCurrentUser() == null && !loginPending) {
            loginPending = true;
            emotionPanel.setLocked(true);
            CommonUtils.startFragmentActivity(LoginFragment.class.getName());

        } else if (UserManager.getInstance().getCurrentUser() == null && !loginPending) {
            loginPending = true;
            emotionPanel.setLocked(true);
            CommonUtils.startFragmentActivity(LoginFragment.class.getName());
        } else if (emotionPanel != null && emotionPanel.isPanelShown()) {
            {
                emotionPanel.hideEmotionLayout(false);
                hideKeyboard(inputEditText.getWindowToken());
            }

        } else if ((faceContainer.isShown() || (emotionPanel != null && emotionPanel.isPanelShown()))) {
            emotionPanel.hideEmotionLayout(false);
        } else {
            try {
                // Marks the comment itself as the target, so submitReply sends no
                // been_reply_user_name or parent_id, even if replyTarget is left over from before.
                replyingToComment = true;
                Logger2.log("position = " + position);
                PingLunInfo info = comments.get(position);
                clickedView = view;
                int[] location = new int[2];
                clickedView.getLocationOnScreen(location);
                clickedViewY = location[1];

                // The prefix ends in ":", and the cursor is placed after it, so submitReply can
                // strip everything up to the first colon.
                String hint = "回复 " + info.user_name + " :";
                inputEditText.setText(hint);
                inputEditText.setSelection(hint.length());
                emotionPanel.showKeyboard();
                waitingForKeyboard = true;
                // Polling starts after 150 ms, giving the keyboard time to begin resizing the
                // window.
                inputEditText.postDelayed(keyboardCheckTask, 150L);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onItemClick(View view, int position, HuiFuInfo mInfo) {
//点击子回复
        if (UserManager.getInstance().getCurrentUser() == null && !loginPending) {

            loginPending = true;
            emotionPanel.setLocked(true);
            CommonUtils.startFragmentActivity(LoginFragment.class.getName());

        } else if (emotionPanel != null && emotionPanel.isPanelShown()) {
            {
                emotionPanel.hideEmotionLayout(false);
                hideKeyboard(inputEditText.getWindowToken());
            }
        } else if ((faceContainer.isShown() || (emotionPanel != null && emotionPanel.isPanelShown()))) {
            emotionPanel.hideEmotionLayout(false);
        } else {
            try {

                // Marks a reply as the target, so submitReply fills been_reply_user_name and
                // parent_id from this HuiFuInfo.
                replyingToComment = false;
                replyTarget = mInfo;

                clickedView = view;
                int[] location = new int[2];
                clickedView.getLocationOnScreen(location);
                clickedViewY = location[1];

                String hint = "回复 " + replyTarget.user_name + " :";
                inputEditText.setText(hint);
                inputEditText.setSelection(hint.length());
                emotionPanel.showKeyboard();
                waitingForKeyboard = true;
                inputEditText.postDelayed(keyboardCheckTask, 150L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Never assigned, so it stays 0 and the check in keyboardCheckTask only rules out a zero
     * bottom.
     */
    private int baseKeyboardHeight;

    private int getVisibleBottom() {
        Rect r = new Rect();
        // The visible display frame shrinks when the keyboard covers the window, so its bottom
        // tracks the top of the keyboard.
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        return r.bottom;
    }

    private Runnable countdownTask = new Runnable() {

        @Override
        public void run() {
            if (lastSendTime < 5) {
                lastSendTime += 1;

                CommonUtils.postDelayed(this, 1000);

            }
        }
    };

    /**
     * While true, keyboardCheckTask reposts itself every 10 ms until the frame bottom settles.
     */
    private boolean waitingForKeyboard;
    private boolean replyingToComment;
    /**
     * The frame bottom from the previous poll. It is reset to 0 after a scroll so the next tap
     * starts comparing from scratch.
     */
    private int lastKeyboardHeight;

    // Polls the visible frame until the keyboard height settles, then scrolls the clicked item above the input bar
    private Runnable keyboardCheckTask = new Runnable() {

        @Override
        public void run() {
            int bottomY = getVisibleBottom();

            Log.e("Main", "newHeight  : " + bottomY);
            // Fires when two polls in a row match. For example, bottoms of 1800, then 1100, then
            // 1100 scroll on the third poll.
            if (lastKeyboardHeight == bottomY && bottomY != baseKeyboardHeight) {

                Log.e("Main", "键盘高度  : " + bottomY);

                int[] location = new int[2];
                pingLunBar.getLocationOnScreen(location);

                int[] clickedLoacation = new int[2];
                clickedView.getLocationOnScreen(clickedLoacation);
                Logger2.log("commentView 2 = " + clickedView);

                // A row that has been laid out again may report 0, so the Y recorded at tap time
                // is used instead.
                if (clickedLoacation[1] == 0) {
                    clickedLoacation[1] = clickedViewY;
                }
                Log.e("Main", " 点击的view的位置: " + clickedLoacation[1] + " 点击的view的位置高度 " + clickedView.getHeight());
                // For example, a row with top 900 and height 200 and a bar top at 1000 gives 100,
                // so the list scrolls up until the row's bottom meets the bar. A negative value
                // scrolls the other way.
                int distance = clickedLoacation[1] + clickedView.getHeight() - location[1];

                Log.e("Main", "distance:" + distance);
                recyclerView.smoothScrollBy(0, distance);

                lastKeyboardHeight = 0;
                if (commentAdapter != null) {
                    commentAdapter.notifyDataSetChanged();
                }
            } else {
                Log.e("Main", "mShowLastHeight = " + lastKeyboardHeight);
                lastKeyboardHeight = bottomY;
                if (waitingForKeyboard) {
                    inputEditText.postDelayed(this, 10);
                }
            }
        }
    };

    @Override
    public void onClickMore(View view, int position, PingLunInfo mInfo) {
        Logger2.log("准备回去更多回复");
        // huifu_isLoading blocks a second request while one is in flight, and reply_has_more_num
        // must be positive. The page is increased before the request, and onReuestError steps it
        // back on failure.
        if (!mInfo.huifu_isLoading && mInfo.reply_has_more_num > 0) {
            /**
             * 请求回复的数据
             */
            Logger2.log("进来获取");
            replyPosition = position;
            mInfo.huifu_isLoading = true;
            // Tells onReuestSuccess that the next ContentLoader response is a reply page and not a
            // comment page.
            loadingReplies = true;
            mInfo.huifu_page += 1;
            ContentLoader.getInstance().requestList(mInfo.comment_id, mInfo.huifu_page, this, true);
        }
    }

    private boolean loadingReplies;

    @Override
    public void onReuestSuccess(int pageIndex, String data) {
        Logger2.log("获取评论成功 1 ");
        // An empty body is ignored, and huifu_isLoading is left as it was.
        if (!TextUtils.isEmpty(data)) {
            if (loadingReplies) {
                final HuiFuBean huiFuBean = new Gson().fromJson(data, HuiFuBean.class);
                // Responses are parsed on the callback thread, and list changes are posted via
                // CommonUtils.post so they are applied separately from the parsing.
                CommonUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        appendReplies(huiFuBean);
                    }
                });

            } else {
                final PingLunBean info = new Gson().fromJson(data, PingLunBean.class);
                CommonUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        appendComments(info);
                    }
                });
            }
        }
    }

    private void appendComments(PingLunBean info) {
        // A page with no entries leaves the list, hasMore and the adapter unchanged.
        Logger2.log("mListArray = " + (info.list != null ? info.list.size() : 0));
        if (info.list != null && !info.list.isEmpty()) {
            hasMore = info.has_more;
            comments.addAll(info.list);
            refreshAdapter();
            Logger2.log("刷新了");
        }
    }

    private void appendReplies(HuiFuBean info) {
        if (info != null && commentAdapter != null) {
            if (replyPosition >= 0) {
                // replyPosition is the row from the last "more" tap, so the page is merged into
                // that comment.
                PingLunInfo pingLunInfo = comments.get(replyPosition);
                if (pingLunInfo != null) {
                    // Local copies that the page also contains are removed first, so for example a
                    // reply just posted here and returned again by the server shows once.
                    removeDuplicateReplies(pingLunInfo, info.list);
                    pingLunInfo.huifu_has_more = info.has_more;
                    if (pingLunInfo.reply_list != null && !pingLunInfo.reply_list.isEmpty()) {
                        pingLunInfo.reply_list.addAll(info.list);
                    } else {
                        pingLunInfo.reply_list = new ArrayList<HuiFuInfo>();
                        pingLunInfo.reply_list.addAll(info.list);
                    }
                    pingLunInfo.huifu_isLoading = false;
                    // Copying has_more_num controls whether onClickMore will request another page
                    // for this comment.
                    pingLunInfo.reply_has_more_num = info.has_more_num;
                    refreshAdapter();
                    Logger2.log("回复应该刷新了");
                }
            }

        }
    }

    /**
     * 刷新回去删除掉重复的回复 的   回复
     */
    private void removeDuplicateReplies(PingLunInfo pingLunInfo, ArrayList<HuiFuInfo> list) {
        // For example, existing replies [a, b] and a page [b, c] leave [a]; appendReplies then
        // adds the page, giving [a, b, c]. Entries with an empty reply_id never match.
        if (pingLunInfo != null && pingLunInfo.reply_list != null && list != null && !list.isEmpty()) {
            for (int i = 0; i < pingLunInfo.reply_list.size(); i++) {
                HuiFuInfo huiFuInfo = pingLunInfo.reply_list.get(i);
                for (int j = 0; j < list.size(); j++) {
                    HuiFuInfo mList = list.get(j);
                    if (huiFuInfo != null && !TextUtils.isEmpty(huiFuInfo.reply_id) && mList != null && !TextUtils.isEmpty(mList.reply_id) && huiFuInfo.reply_id.equals(mList.reply_id)) {
                        pingLunInfo.reply_list.remove(huiFuInfo);
                        commentAdapter.notifyDataSetChanged();
                        // Steps back after removing an entry so the one that moved into slot i is
                        // checked too. The break stops once a match is found, because one match is
                        // enough to remove an entry.
                        i--;
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onReuestError(int pageIndex, String msg) {
        // Only reply pages use this listener. The failed page is asked for again on the next tap.
        CommonUtils.post(new Runnable() {
            @Override
            public void run() {
                // The bounds check keeps a stale replyPosition from indexing past the end of the
                // list.
                if (replyPosition >= 0 && replyPosition < comments.size()) {
                    PingLunInfo pingLunInfo = comments.get(replyPosition);
                    pingLunInfo.huifu_isLoading = false;
                    pingLunInfo.huifu_page -= 1;
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (inputEditText != null) {
            // Clearing focus when the fragment pauses stops the field from keeping input focus
            // while the screen is hidden.
            inputEditText.clearFocus();
        }
    }

    @Override
    public void initData(Bundle arguments) {
        // Only stores the bundle; restoreCommentId reads it during initView.
        this.arguments = arguments;
    }
}

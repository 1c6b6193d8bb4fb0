/*
 * A screen for writing a new post: a title field with a live 20-character counter, an emoji panel,
 * a sortable grid of up to three photos, and an optional topic picked in TopicActivity. The title
 * bar's publish button runs submitPost. submitPost checks the title and photos and shows a loading
 * dialog. When photos exist, setImage loads and saves each one, insertImage writes the saved paths
 * into contentEdit as <img> markers, and checkPhoneAndSubmit hands title, content, categoryId and
 * topicName to PostPresenter. The back key and the back icon both go through handleExit.
 * handleExit asks for a second press within 4 seconds whenever either field has text.
 */
package com.zendalia.wzry.button3.eidtpost.newpost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import android.content.pm.PackageManager;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.R;
import com.zendalia.wzry.SplashActivity;
import com.zendalia.wzry.account.LoadingDialog;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.emotion.EmojiInputHelper;
import com.zendalia.wzry.emotion.EmojiPanel;
import com.zendalia.wzry.emotion.EmojiPanelListener;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.ui.fragment.ForgetPasswordFragmentOne;
import com.zendalia.wzry.ui.weight.DebouncedClickListener;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ImageUtil;
import com.zendalia.wzry.utils.SpUtils;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.view.TitleBar;
import com.umeng.socialize.utils.SocializeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 话题发表类
 */
public class EditNewPostActivity extends AppCompatActivity implements TextWatcher, EmojiPanelListener, View.OnFocusChangeListener, View.OnTouchListener,
        BGASortableNinePhotoLayout.Delegate {
    /**
     * Upper limit on the trimmed title length, checked in submitPost before anything is published.
     */
    private static final int MAX_TITLE_LENGTH = 300;
    /**
     * 状态
     */
    private static final int STATE_IDLE = 0;

    /**
     * 标题标题
     */
    private EditText titleEdit;
    /**
     * 拍照
     */
    private ImageView addPicView;
    /**
     * 文字数量
     */
    private TextView textNumView;
    /**
     * 其他文本
     */
    private EditText contentEdit;
    private LinearLayout parentLayout;
    /**
     * Holds the EmojiPanel view added in initEditorBindings; a smile checkbox click makes it
     * visible, and onResume or a click on the title field hides it.
     */
    private FrameLayout emojiContainer;
    private View faceContainer; // 表情
    private CheckBox smileCheckBox; // 表情选择框
    private ScrollView scrollView; //滚动视图
    private LinearLayout contentLayout;
    private LinearLayout bottomLayout;

    /**
     * 显示正在上传对话框
     */
    private RelativeLayout progressParent;
    private String forumId = "7622";
    /**
     * editpost接口presenter
     */
    private PostPresenter postPresenter;
    /**
     * 显示正在上传对话框
     */
    private LoadingDialog progressDialog;

    /**
     * 退出
     */
    private boolean exitPending = false;
    /**
     * 当前页面是否存活（onCreate 之后、onDestroy 之前）
     */
    private boolean isActive = false;

    /**
     * Category id sent unchanged with every publish call.
     */
    private String categoryId = "7";

    /**
     * 发表话题名
     */
    private String topicName = "";

    private TextView addTopicView;
    private TextView cancelTopicView;

    private EmojiInputHelper emojiKeyboard;
    /**
     * 相册上传
     */
    private BGASortableNinePhotoLayout photoLayout;
    /**
     * When true, the photo-grid add and item-click callbacks ignore taps; addPhotos sets it back
     * to false whenever it adds nothing.
     */
    private boolean isPicking = false;
    /**
     * Take-photo and pick-photo share request code 1, so onActivityResult treats any RESULT_OK
     * result under code 1 as a picker result.
     */
    public static final int REQUEST_CODE_TAKE_PHOTO = 1;
    public static final int REQUEST_CODE_PICK_PHOTO = 1;
    /**
     * Preview results come back under this code, and onActivityResult takes no action for them.
     */
    public static final int REQUEST_CODE_PREVIEW_PHOTO = 2;
    public static final String EXTRA_MOMENT_KEY = "EXTRA_MOMENT";
    /**
     * Request code for the camera permission asked for in onClickAddNinePhotoItem; the answer
     * arrives in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_CAMERA_PERMISSION = 10;

    /**
     * Maximum photo count, used both as the grid limit and as the bound in addPhotos; being static
     * and non-final, it is shared by every instance.
     */
    private static int MAX_NUM = 3;

    /**
     * A Handler built without a Looper binds to the thread that creates the activity. Clearing
     * exitPending here means the next back press shows the warning again instead of exiting.
     */
    Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == STATE_IDLE) {
                exitPending = false;
            }
        }
    };
    /**
     * One debounced listener serves several views and dispatches on the view id. Ids with no case,
     * such as the parent layout, fall to default and do nothing.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View view) {
            switch (view.getId()) {
                case R.id.cb_smile:
                    // emojiKeyboard is only set in initEditorBindings, so a click that arrives
                    // before that call is ignored.
                    if (emojiKeyboard != null) {
                        emojiContainer.setVisibility(View.VISIBLE);
                        emojiKeyboard.onEmotionClick();
                    }
                    break;
                case R.id.tv_add_topic:
                    Intent mIntent = new Intent(EditNewPostActivity.this, TopicActivity.class);
                    // Request code 1000 is the one onActivityResult matches for a topic;
                    // TopicActivity returns the chosen name under the "name" extra.
                    startActivityForResult(mIntent, 1000);
                    break;
                case R.id.tv_cancle_topic:
                    cancelTopicView.setVisibility(View.GONE);
                    addTopicView.setVisibility(View.VISIBLE);
                    // With topicName cleared, the next publish sends an empty topic.
                    topicName = "";
                    break;
                case R.id.edit_title_et:
                    // 点击标题输入框时收起表情面板
                    emojiContainer.setVisibility(View.GONE);
                    faceContainer.setVisibility(View.GONE);
                    smileCheckBox.setChecked(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Makes the grid editable with a plus button and registers this activity as its delegate, so
     * add, delete and tap callbacks come back to the methods below.
     */
    private void setupPhotoLayout() {
        // 设置拖拽排序控件的代理
        //最多可以添加3张照片
        photoLayout.setMaxItemCount(MAX_NUM);
        photoLayout.setEditable(true);
        photoLayout.setPlusEnable(true);
        photoLayout.setDelegate(this);
    }

    /**
     * 初始化View
     */
    private void initView() {
        // These lookups need setContentView to have run first; setupPhotoLayout below depends on
        // photoLayout being found here.
        titleEdit = (EditText) findViewById(R.id.edit_title_et);
        textNumView = (TextView) findViewById(R.id.text_num_tv);
        contentEdit = (EditText) findViewById(R.id.start_perform_tv);
        parentLayout = (LinearLayout) findViewById(R.id.parent_view);
        emojiContainer = (FrameLayout) findViewById(R.id.fl_emoji_contanier);
        faceContainer = findViewById(R.id.ll_face_container);
        smileCheckBox = (CheckBox) findViewById(R.id.cb_smile);
        scrollView = (ScrollView) findViewById(R.id.scroll);
        contentLayout = (LinearLayout) findViewById(R.id.content_ll);
        addPicView = (ImageView) findViewById(R.id.cb_add_pic);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        progressParent = (RelativeLayout) findViewById(R.id.prgress_parent);
        addTopicView = (TextView) findViewById(R.id.tv_add_topic);
        cancelTopicView = (TextView) findViewById(R.id.tv_cancle_topic);
        photoLayout = (BGASortableNinePhotoLayout) findViewById(R.id.snpl_moment_add_photos);
        setupPhotoLayout();

        parentLayout.setOnClickListener(clickListener);
        addTopicView.setOnClickListener(clickListener);
        cancelTopicView.setOnClickListener(clickListener);

    }

    /**
     * If the stored "force_bound_phone" flag is nonzero and there is no current user or the user
     * has no phone number, the phone-binding screen opens instead of publishing. The loading
     * dialog stays up until onResume closes it when this screen returns to the front.
     */
    private void checkPhoneAndSubmit() {
        if (SpUtils.getInt("force_bound_phone", 0) != 0) {
            if (UserManager.getInstance().getCurrentUser() == null || TextUtils.isEmpty(UserManager.getInstance().getCurrentUser().getPhoneNum())) {
                CommonUtils.startFragmentActivity(ForgetPasswordFragmentOne.class.getName(), "perfect_data");
                return;
            }
        }
        postPresenter.publish(titleEdit.getText().toString(), contentEdit.getText().toString(), categoryId, topicName, EditNewPostActivity.this);
    }

    public void close() {
        finish();
    }

    public void closeProcressDialog() {
        // Closes the dialog only while it is showing, so the error paths in submitPost and
        // setImage can call this freely.
        if (progressDialog != null && progressDialog.isShowing()) {
            SocializeUtils.safeCloseDialog(progressDialog);
        }
    }

    @Override
    public EditText getEt_input_container() {
        // Returns the title field, never the content field, as the input container asked for by
        // the interface.
        return titleEdit;
    }

    /**
     * 被Activity的回调方法调用，获取相册图片回调。
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The topic branch checks only the request code and non-null data, not RESULT_OK, because
        // TopicActivity finishes with result code 1000. For example, picking "abc" hides the add
        // view, shows "abc  X" on the cancel view, and sets topicName to "abc".
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PICK_PHOTO) {
            addPhotos(BGAPhotoPickerActivity.getSelectedPhotos(data));
        } else if (requestCode == REQUEST_CODE_PREVIEW_PHOTO) {
        } else if (requestCode == 1000 && data != null) {
            String name = data.getStringExtra("name");
            addTopicView.setVisibility(View.INVISIBLE);
            cancelTopicView.setVisibility(View.VISIBLE);
            cancelTopicView.setText(name + "  X");
            topicName = name;
        }
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
                                        ArrayList<String> models) {
        if (isPicking) {
            return;
        }
        // The permission request goes to the activity AppManager reports as on top.
        // onRequestPermissionsGranted does nothing, so after granting, the user has to tap the
        // plus item again.
        if (!CommonUtils.hasPermission(this,
                "android.permission.CAMERA")) {
            ActivityCompat.requestPermissions(AppManager.getInstance().getTopActivity(),
                    new String[]{"android.permission.CAMERA"}, REQUEST_CODE_CAMERA_PERMISSION);
            return;
        }
        File picturesDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");
        // The picker may select only the free slots. For example, with 3 allowed and 1 already
        // added, maxChooseCount is 2.
        startActivityForResult(new BGAPhotoPickerActivity.IntentBuilder(this).cameraFileDir(picturesDir)
                .maxChooseCount(photoLayout.getMaxItemCount() - photoLayout.getItemCount()).selectedPhotos((ArrayList<String>) null)
                .pauseOnScroll(false).build(), REQUEST_CODE_PICK_PHOTO);
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model,
                                           ArrayList<String> models) {
        // Removing the photo from the grid also frees a slot for the next pick.
        photoLayout.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model,
                                     ArrayList<String> models) {
        if (isPicking) {
            return;
        }
        // Opens the preview with every current photo passed as both previewed and selected,
        // starting at the tapped position.
        startActivityForResult(new BGAPhotoPickerPreviewActivity.IntentBuilder(this).previewPhotos(models).selectedPhotos(models)
                .maxChooseCount(photoLayout.getMaxItemCount()).currentPosition(position).isFromTakePhoto(false).build(), REQUEST_CODE_PREVIEW_PHOTO);
    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate. When startState is -1 it starts the splash screen and
        // finishes this activity, but the rest of onCreate still runs.
        checkSplashRedirect();
        super.onCreate(savedInstanceState);
        // Called before setContentView so the translucent status flag and the coloured strip are
        // in place when the layout is set.
        setupStatusBarPadding();
        setContentView(R.layout.edit_new_post_fragment);
        // Registered with AppManager so that handleExit can finish it through the same
        // tracker.
        AppManager.getInstance().push(EditNewPostActivity.this);
        // Read by addPhotoToList, so no photos are added after onDestroy sets this back to false.
        isActive = true;
        postPresenter = new PostPresenter();
        progressDialog = new LoadingDialog(this, R.style.MyCustomProgressDialog);

        // initView has to come first because initTitleBar and initEditorBindings use the views it
        // finds.
        initView();
        initTitleBar();
        initEditorBindings();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isActive = false;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so that handleExit alone decides whether to leave.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleExit();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ArrayList<String> deniedPermissions = new ArrayList<>();
        // grantResults is index-aligned with permissions. If the request was cancelled and both
        // arrays are empty, the denied list stays empty and the granted path runs.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }
        if (deniedPermissions.isEmpty()) {
            onRequestPermissionsGranted(requestCode);
        } else {
            onRequestPermissionsDenied(requestCode, Arrays.asList(permissions), deniedPermissions);
        }
    }

    public void onRequestPermissionsDenied(int requestCode, List<String> requestPermissions, ArrayList<String> deniedPermissions) {
        // Only a denied camera permission produces a message; other denials pass silently.
        if (deniedPermissions.contains("android.permission.CAMERA")) {
            ToastUtils.showToast("请在设置中允许使用相机");
        }
    }

    public void onRequestPermissionsGranted(int requestCode) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen resumes, the emoji panel is reset to closed and any leftover
        // loading dialog is dismissed, including one left open by the phone-binding redirect.
        smileCheckBox.setChecked(false);
        emojiContainer.setVisibility(View.GONE);
        faceContainer.setVisibility(View.GONE);
        closeProcressDialog();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onTouch(View view, MotionEvent MotionEvent) {
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Caps the title at 20 characters. For example, pasting 25 characters makes setText keep
        // the first 20, which fires this method again with length 20 and shows "20/20". The cursor
        // is then moved to the end because setText reset it.
        if (20 < s.length()) {
            titleEdit.setText(s.toString().substring(0, 20));
            titleEdit.setSelection(titleEdit.getText().length());
            textNumView.setText("20/20");
        } else {
            textNumView.setText(s.length() + "/20");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public interface OnImagesLoadedListener {
        void onImagesLoaded(String[] resultImageUrls);
    }

    /**
     * Each result is stored at its source index, so the paths keep grid order whatever order the
     * loads finish in. The class-level lock guards the shared array, and the listener fires only
     * once no slot is null. If any load fails, the dialog closes, a toast appears and the listener
     * is never called for this batch. An empty list starts no loads and never calls the listener.
     */
    public void setImage(ArrayList<String> IMG_URLS, final OnImagesLoadedListener listener) {
        final String[] results = new String[IMG_URLS.size()];
        for (int i = 0; i < IMG_URLS.size(); i++) {
            final int index = i;
            Glide.with(this)
                    .load(IMG_URLS.get(i))
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            closeProcressDialog();
                            showToast("图片加载失败");
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                            // Each loaded bitmap is saved through ImageUtil using its source URL;
                            // the saved path is what ends up in the post content.
                            ImageUtil.getInstance(MyApplication.getMyContext()).saveBitmap(resource, IMG_URLS.get(index), 512, new ImageUtil.SaveCallback() {
                                @Override
                                public void onSaved(String path) {
                                    synchronized (EditNewPostActivity.class) {
                                        results[index] = path;
                                        Logger2.log("fza " + path);
                                        boolean flag = false;
                                        for (String item : results) {
                                            if (item == null) {
                                                flag = true;
                                                break;
                                            }
                                        }
                                        if (!flag) {
                                            listener.onImagesLoaded(results);
                                        }
                                    }
                                }
                            });
                        }
                    });
        }
    }

    /**
     * 显示正在上传对话框
     */
    public void showProcressDialog() {
        if (progressDialog != null) {
            SocializeUtils.safeShowDialog(progressDialog);
        }
    }

    public void showToast(String str) {
        // The toast sits a quarter of the screen height below the top. For example, a display 1920
        // pixels high gives an offset of 480.
        int y = getWindowManager().getDefaultDisplay().getHeight();
        Toast toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
        // 显示在屏幕顶部往下四分之一高度处
        toast.setGravity(Gravity.TOP, 0, y / 4);
        toast.show();
    }

    /**
     * The dialog is shown before validation, so every early return has to close it. With photos,
     * the title may be empty but must not exceed the limit. Without photos, the title is required.
     * Text-only posts send "." as the content.
     */
    private void submitPost() {
        CommonUtils.reportEvent(this, "1029", null);
        showProcressDialog();
        String titleText = titleEdit.getText().toString().trim();

        if (photoLayout != null && photoLayout.getData() != null && photoLayout.getData().size() > 0) {
            if (!TextUtils.isEmpty(titleText) && titleText.length() > MAX_TITLE_LENGTH) {
                showToast("标题不能超过" + MAX_TITLE_LENGTH + "字符");
                closeProcressDialog();
                return;
            }

            // Any typed content is replaced by a single newline before the image markers are
            // inserted, so the content ends up holding only the images.
            contentEdit.setText("\n");
            imageCount = photoLayout.getData().size();
            // Once every photo is saved, the combined callback is posted through MyApplication's
            // handler. There the paths are inserted in grid order and only then is the post
            // published.
            setImage(photoLayout.getData(), (String[] images) -> MyApplication.getMyHanlder().post(() -> {
                for (String path : images) {
                    insertImage(path);
                }
                checkPhoneAndSubmit();
            }));


        } else if (TextUtils.isEmpty(titleText)) {
            showToast("标题和图片不能全为空");
            closeProcressDialog();
            return;
        } else if (titleText.length() > MAX_TITLE_LENGTH) {
            showToast("标题不能超过" + MAX_TITLE_LENGTH + "字符");
            closeProcressDialog();
            return;
        } else {
            contentEdit.setText(".");
            checkPhoneAndSubmit();
        }
    }

    private void handleExit() {
        String titleText = titleEdit.getText().toString();
        String contentText = contentEdit.getText().toString();
        // If both fields are empty, the activity finishes at once. Otherwise the first press warns
        // that nothing will be saved and starts the 4-second window, and a second press inside
        // that window finishes through AppManager.
        if (TextUtils.isEmpty(titleText) && TextUtils.isEmpty(contentText)) {
            AppManager.getInstance().finishActivity(this);
        } else {
            if (!exitPending) {
                exitPending = true;
                showToast("再按一次退出，系统不会保存内容");
                exitHandler.sendEmptyMessageDelayed(STATE_IDLE, 4000l);
            } else {
                AppManager.getInstance().finishActivity(this);
            }
        }
    }

    private void setupStatusBarPadding() {
        // On KitKat and later the status bar is made translucent, and a strip of the status-bar
        // height in colour c_050c15 is added at the top of the decor view to paint behind it.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            View window_decor = new View(window.getContext());
            int statusBarHeight = getStatusBarHeight(this);
            LayoutParams window_decor_layout = new LayoutParams(LayoutParams.MATCH_PARENT, statusBarHeight);
            window_decor_layout.gravity = Gravity.TOP;
            window_decor.setLayoutParams(window_decor_layout);
            window_decor.setBackgroundColor(CommonUtils.getColor(R.color.c_050c15));
            decorView.addView(window_decor);
        }

    }

    private void initEditorBindings() {
        parentLayout.setOnClickListener(clickListener);
        // The emoji helper is given the face container, the smile checkbox, the send view, the
        // title field and the content layout. The EmojiPanel's view is then placed in
        // emojiContainer with type 0 in its bundle.
        emojiKeyboard = EmojiInputHelper.create(this).setEmotionLayout(faceContainer) // 表情布局
                .setEmotionCheckBox(smileCheckBox) // 表情切换checkbox
                .setSendView((TextView) findViewById(R.id.tv_idea_feedback_btn)) // 发布
                .setEditText(titleEdit) // 编辑框
                .setContentView(contentLayout); // body容器
        EmojiPanel emojiPanel = new EmojiPanel(this); // 表情容器
        emojiPanel.setInputHost(this);
        Bundle emojiType = new Bundle();
        emojiType.putInt("EmoJiType", 0);
        emojiPanel.setBundle(emojiType);
        emojiContainer.addView(emojiPanel.createView());

        smileCheckBox.setOnClickListener(clickListener);
        addPicView.setOnClickListener(clickListener);
        // Focusing the title and forcing the soft keyboard visible opens the screen ready for
        // typing in the title.
        titleEdit.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        titleEdit.setOnTouchListener(this);
        // Registers this activity as the title's TextWatcher, which is what drives the
        // 20-character cap and counter in onTextChanged.
        titleEdit.addTextChangedListener(this);
        titleEdit.setOnFocusChangeListener(this);
        titleEdit.setOnClickListener(clickListener);
    }

    private void initTitleBar() {
        View include = findViewById(R.id.include_title);
        TitleBar titleBar = new TitleBar(include);
        // Both title bar actions are debounced. Publish runs submitPost, and back closes the emoji
        // layout before applying the same exit rule as the back key.
        titleBar.setTitleBarBackgroundColor(CommonUtils.getColor(R.color.c_050c15)).setTitleTextColor(CommonUtils.getColor(R.color.c_dce3e9)).showBackIcon(R.drawable.back)
                .setTitleText("发布动态").setFeedbackText("发布").setFeedbackTextColor(getResources().getColor(R.color.c_1b83ee))
                .setFeedbackClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        submitPost();
                    }
                }).setBackClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (emojiKeyboard != null) {
                    emojiKeyboard.hideEmotionLayout(false);
                }
                handleExit();
            }
        });
    }

    private boolean isLastLineEmpty() {
        // Splits the content on the closing tag and checks whether the tail is exactly two
        // characters including a newline. For example, "<img>\"p\" </img>\n\n" gives a last
        // segment of "\n\n", so the result is true, while plain "\n" gives false.
        String[] strings = contentEdit.getText().toString().split("</img>");
        return strings != null && strings.length > 0 && strings[strings.length - 1].contains("\n") && strings[strings.length - 1].length() == 2;
    }

    /**
     * Reads the platform "status_bar_height" dimension and returns 0 when that resource cannot be
     * found.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        Resources res = context.getResources();
        int resId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            result = res.getDimensionPixelSize(resId);
        }
        return result;
    }

    private void checkSplashRedirect() {
        if (AppManager.startState == -1) {
            AppManager.startActivity(this, SplashActivity.class);
            AppManager.getInstance().finishActivity(this);
        }
    }

    private int imageCount = 0;

    /**
     * Every marker ends with the closing tag, so splitting on it leaves one segment per marker.
     * For example, two inserted images count as 2.
     */
    private int countImages() {
        String[] strings = contentEdit.getText().toString().split("</img>");
        int count = 0;
        for (String item : strings) {
            if (item.contains("<img>")) {
                count++;
            }
        }
        return count;
    }

    private void insertImage(String image) {
        Logger2.log("fza1 " + image);
        // Wraps the quoted path in <img> tags to form one marker; a span is set across the whole
        // marker.
        String text = "<img>\"" + image + "\" </img>";
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new Object(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Both arms yield the selection start, so startIndex is simply the cursor position.
        int startIndex = contentEdit.getSelectionStart() == contentEdit.getEditableText().length() ? contentEdit.getSelectionStart() : contentEdit.getSelectionStart();
        Editable ed = contentEdit.getEditableText();
        // Empty content gets the marker followed by two newlines. At the end of the text, a
        // leading newline is added only when the last line is not already blank. In the middle,
        // the marker is inserted at the cursor between two newlines and the cursor is left where
        // it was.
        if (TextUtils.isEmpty(ed.toString())) {
            ed.append(ss);
            ed.append("\n");
            ed.append("\n");
            contentEdit.setSelection(contentEdit.getText().length());
        } else if (startIndex >= ed.length()) {
            if (isLastLineEmpty()) {
                ed.append(ss);
                ed.append("\n");
                ed.append("\n");
            } else {
                ed.append("\n");
                ed.append(ss);
                ed.append("\n");
                ed.append("\n");
            }
            contentEdit.setSelection(contentEdit.getText().length());
        } else {
            ed.insert(startIndex, "\n");
            startIndex++;
            ed.insert(startIndex, ss);
            ed.insert(startIndex + ss.length(), "\n");
        }
    }

    private void addPhotos(List<String> selectedPhotos) {
        // The size check runs once before the loop, so every photo in the batch is added as long
        // as the grid was below MAX_NUM. The picker's maxChooseCount is what keeps the total
        // within the limit.
        if (null != selectedPhotos && selectedPhotos.size() > 0 && photoLayout.getData().size() < MAX_NUM) {
            for (String url : selectedPhotos) {
                photoLayout.addLastItem(url);
            }
        } else {
            isPicking = false;
        }
    }

    private void addPhotoToList(String path, List<String> selectedPhotos) {
        // Adds the single path and then the batch, but only while the activity is alive and the
        // grid exists.
        if (isActive && photoLayout != null) {
            photoLayout.addLastItem(path);
            addPhotos(selectedPhotos);
        }
    }
}

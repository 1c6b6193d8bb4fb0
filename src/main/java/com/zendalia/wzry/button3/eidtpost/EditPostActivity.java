/*
 * Runs a post editor screen with a title field capped at 20 characters, a content field that can
 * hold up to three uploaded images as inline marker text, an emoji panel and a publish button.
 * Picked photos go from the photo callbacks through uploadImage, or through the uploadImages and
 * uploadImageQueue chain, to ImageUploader. Each successful upload calls setImage, which loads a
 * scaled bitmap and inserts it into the content as an image span. No image count is stored:
 * countImages re-parses the content text each time, so the markers alone decide the limit.
 * pendingCount is shared by both upload paths for retries, and mIsActive stops upload callbacks
 * from touching views after onDestroy.
 */
package com.zendalia.wzry.button3.eidtpost;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import b.a.a.p.j.n;
import b.a.a.p.k.f_2;
import shared.modules.common.listener.ClickListener;
import shared.modules.common.ui.TitleBarBuilder;
import shared.modules.common.ui.ColorUtil;
import shared.modules.app.post.presenter.PostPresenter;
import shared.modules.app.post.edit.InputContainer;
import shared.modules.app.post.edit.EditHelper;
import shared.modules.app.manager.AppActivityManager;
import shared.modules.app.data.ImageUploader;
import shared.modules.app.data.util.StringUtil;
import shared.modules.app.page.user.PerfectDataPage;
import shared.modules.app.page.photo.PhotoCallback;
import shared.modules.app.util.CommonUtils;
import shared.modules.app.util.PrefUtils;
import shared.modules.app.common.LoadingDialog;
import shared.modules.app.common.UserManager;

import com.bumptech.glide.Glide;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.R;
import com.zendalia.wzry.SplashActivity;
import com.zendalia.wzry.picture.model.PhotoInfo;
import com.zendalia.wzry.utils.ImageUtil;
import com.umeng.socialize.utils.SocializeUtils;

import java.util.ArrayList;
import java.util.List;

public class EditPostActivity extends AppCompatActivity implements TextWatcher, InputContainer, PhotoCallback, View.OnFocusChangeListener, View.OnTouchListener {
    /**
     * Message code that the handler treats as "double-back window expired".
     */
    private static final int NONE = 0;

    /**
     * Set in onCreate and cleared in onDestroy; every upload callback checks it first, so a late
     * server reply after the screen is gone does nothing.
     */
    private boolean mIsActive = false;

    LinearLayout mContentLl;
    private EditText titleEdit, contentEdit;


    private CheckBox smileCheckBox;


    private LinearLayout parentView;
    private FrameLayout emojiContainer;
    private View faceContainer;

    private EditHelper editHelper;

    /**
     * Upload attempts for the current image, shared by uploadImage and uploadImageQueue; a success
     * or a final give-up resets it to 0.
     */
    private int pendingCount;
    private ScrollView mScrollView;


    private TextView textNumView;

    private PostPresenter postPresenter;
    /**
     * Upper bound checked against countImages before picking, uploading and inserting, so the
     * limit holds even when several uploads finish out of order.
     */
    private final int maxImageCount = 3;
    private boolean isExit = false;
    private RelativeLayout progressParent;
    private LoadingDialog mProgressDialog;
    private String postType = "7";
    private ImageView addImg;
    private LinearLayout mBottomLl;
    private String fixedId = "7622";

    /**
     * Clears isExit when the delayed NONE message sent by confirmExit arrives, which closes the
     * window for a second back press.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == NONE) {
                isExit = false;
            }
        }
    };
    private ClickListener clickListener = new ClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                //添加图片
                case R.id.cb_add_pic:
                    // With one image already in the content, left is 3 - 1 = 2, so the picker is
                    // asked for at most two more.
                    int count = countImages();
                    if (count < maxImageCount) {
                        int left = maxImageCount - count;
                        if (editHelper != null) {
                            editHelper.pickImages(EditPostActivity.this, left);
                        }
                    } else {
                        if (editHelper != null) {
                            editHelper.hidePanels();
                        }
                        showToast("最多添加三张图片!!");
                    }
                    break;
                //表情切换
                case R.id.cb_smile:
                    if (editHelper != null) {
                        editHelper.toggleEmoji(EditPostActivity.this);
                    }
                    break;
                case R.id.parent_view:
                    if (editHelper != null) {
                        editHelper.hidePanels();
                    }
                    break;
                case R.id.start_perform_tv:
                    // A click on the content field collapses the emoji panel so it does not cover
                    // the text being typed.
                    faceContainer.setVisibility(View.GONE);
                    emojiContainer.setVisibility(View.GONE);
                    smileCheckBox.setChecked(false);
                    break;

            }
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate so a launch state of -1 sends the user to the splash screen
        // and finishes this page first.
        checkSplashRedirect();
        super.onCreate(savedInstanceState);
        // Must run before setContentView's layout is shown so the coloured status-bar strip is
        // added to the decor view along with it.
        applyStatusBarPadding();
        setContentView(R.layout.editpostfragment);

        AppActivityManager.getInstance().addActivity(this);
        mIsActive = true;
        postPresenter = new PostPresenter();
        mProgressDialog = new LoadingDialog(this, R.style.MyCustomProgressDialog);
        initView();
        initTitleBar();
        bindListeners();

    }

    private void initView() {
        progressParent = (RelativeLayout) findViewById(R.id.prgress_parent);
        titleEdit = (EditText) findViewById(R.id.edit_title_et);
        textNumView = (TextView) findViewById(R.id.text_num_tv);
        contentEdit = (EditText) findViewById(R.id.start_perform_tv);
        parentView = (LinearLayout) findViewById(R.id.parent_view);
        emojiContainer = (FrameLayout) findViewById(R.id.fl_emoji_contanier);
        faceContainer = findViewById(R.id.ll_face_container);
        smileCheckBox = (CheckBox) findViewById(R.id.cb_smile);
        mScrollView = (ScrollView) findViewById(R.id.scroll);
        mContentLl = (LinearLayout) findViewById(R.id.content_ll);
        addImg = (ImageView) findViewById(R.id.cb_add_pic);
        mBottomLl = (LinearLayout) findViewById(R.id.bottom_layout);
        parentView.setOnClickListener(clickListener);

    }

    // 状态未初始化时转到启动页并关闭当前页面
    private void checkSplashRedirect() {
        // -1 is the value this check treats as "launch state not set up".
        if (AppActivityManager.launchState == -1) {
            AppActivityManager.restartApp(this, SplashActivity.class);
            AppActivityManager.getInstance().finishActivity(this);
        }
    }

    private void initTitleBar() {
        View titleView = findViewById(R.id.include_title);
        new TitleBarBuilder(this, titleView).setBackgroundRes(R.color.c_050c15).setTitleSize(16.0F).setTitleColor(ColorUtil.getColor(this, R.color.c_dce3e9)).setLeftIcon(R.mipmap.back).showLeftIcon().setLeftEnabled(true).
                setTitle("编辑帖子").setTitleSize(16.0F).setRightText("发布").setRightTextSize(14.0F).setRightTextColor(getResources().getColor(R.color.c_1b83ee)).setRightClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                // The title is trimmed, so a title of only spaces is rejected, while the content
                // below is checked untrimmed.
                if (StringUtil.isEmpty(titleEdit.getText().toString().trim())) {//如果标题为空
                    showToast("标题不能为空");
                    return;
                }
                // Image markers are plain text in the content, so a post with only images passes
                // this check, as the message below says.
                if (!TextUtils.isEmpty(contentEdit.getText().toString())) {
                    // A stored value of 0, which is also the default, lets anyone post; any other
                    // value requires a user with a non-empty phone number.
                    if (PrefUtils.getInt("force_bound_phone", 0) == 0) {
                        postPresenter.submitPost(titleEdit.getText().toString(), contentEdit.getText().toString(), postType, EditPostActivity.this);
                    } else {
                        // 先判定用户信息是否完整
                        if (UserManager.getInstance().getUserInfo() != null && !TextUtils.isEmpty(UserManager.getInstance().getUserInfo().getPhone())) {
                            postPresenter.submitPost(titleEdit.getText().toString(), contentEdit.getText().toString(), postType, EditPostActivity.this);
                        } else {// 信息不完整则跳转到完善资料页面
                            // Opens the profile completion page instead of posting; nothing is
                            // submitted until the user taps publish again.
                            CommonUtils.startPage(PerfectDataPage.class.getName(), "perfect_data");
                        }
                    }

                } else {
                    showToast("写点内容吧，发个图也好啊");
                }
            }
        }).setLeftClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                if (editHelper != null) {
                    editHelper.hidePanels();
                }
                // The back icon uses the same double-press rule as the hardware back key.
                confirmExit();
            }
        });

    }

    private void bindListeners() {
        parentView.setOnClickListener(clickListener);
        // EditHelper receives the title and content fields, the emoji views and the content
        // layout; editHelper stays null until this line, which is why the click handlers check it.
        editHelper = EditHelper.with((Activity) this).bindFaceContainer(faceContainer).bindSmileCheckBox(smileCheckBox).bindContentEdit(contentEdit).bindEmojiContainer(emojiContainer).bindTitleEdit(titleEdit).bindContentLayout(mContentLl);
        // Only the title is watched, so the 20-character limit in onTextChanged applies to the
        // title alone.
        titleEdit.addTextChangedListener(this);
        smileCheckBox.setOnClickListener(clickListener);
        addImg.setOnClickListener(clickListener);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        titleEdit.setOnTouchListener(this);

        titleEdit.setOnFocusChangeListener(this);
        contentEdit.setOnFocusChangeListener(this);
        contentEdit.setOnClickListener(clickListener);

        titleEdit.setOnKeyListener(new View.OnKeyListener() {//监听返回键
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on key release only; the back release while the title is focused brings
                // back the bottom toolbar and is consumed here.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            mBottomLl.setVisibility(View.VISIBLE);
                            return true;
                    }
                }

                return false;
            }
        });
    }

    private void confirmExit() {
        String title = titleEdit.getText().toString();
        String content = contentEdit.getText().toString();
        // With both fields empty there is nothing to lose, so the page closes at once without the
        // prompt.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            AppActivityManager.getInstance().finishActivity(this);
        } else {
            if (isExit == false) {
                isExit = true;
                showToast("再按一次退出，系统不会保存内容");
                // Opens a 4-second window: a second back press within it closes the page, after
                // which the handler resets isExit and the prompt is shown again.
                handler.sendEmptyMessageDelayed(NONE, 4000);
            } else {
                AppActivityManager.getInstance().finishActivity(this);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the page always starts with the emoji panel closed and the smile box
        // unchecked.
        smileCheckBox.setChecked(false);
        emojiContainer.setVisibility(View.GONE);
        faceContainer.setVisibility(View.GONE);

    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mIsActive = false;

        if (editHelper != null) {
            // Releases the helper built in bindListeners; mIsActive is cleared before this so
            // pending upload callbacks return early.
            editHelper.release();
        }
    }

    public void close() {
        // Finishes directly, with no exit prompt and no call to the activity manager.
        finish();
    }

    @Override
    public void afterTextChanged(Editable s) {


    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {
        // Pasting 25 characters cuts the title to the first 20; setText fires this method again
        // with length 20, and the cursor is moved to the end so typing continues after the cut
        // text.
        if (20 < s.length()) {
            titleEdit.setText(s.toString().substring(0, 20));
            Editable editable1 = titleEdit.getText();
            int len = editable1.length();
            titleEdit.setSelection(len);
            textNumView.setText("20/20");
        } else {
            // A 7-character title shows "7/20".
            textNumView.setText(s.length() + "/20");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPhotoList(ArrayList<PhotoInfo> list) {
        // Closes the emoji panel so the picked images are visible once they are inserted.
        faceContainer.setVisibility(View.GONE);
        smileCheckBox.setChecked(false);
        if (list != null) {
            int size = list.size();
            if (size > 0) {
                List<String> imageList = new ArrayList<String>();
                for (int i = 0; i < size; i++) {
                    imageList.add(list.get(i).getPhotoPath());
                }
                // The paths are uploaded one after another, not at the same time; see
                // uploadImageQueue.
                uploadImages(imageList);

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { //捕捉返回键
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Consumes the back key so the system does not finish the page; confirmExit
                // decides instead.
                confirmExit();
                return true;
        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onPhotoFailed(String error) {
        faceContainer.setVisibility(View.GONE);
        smileCheckBox.setChecked(false);
    }

    @Override
    public void onRequestPhoto(ArrayList<PhotoInfo> list) {

        // Only the first photo is used, and it is dropped when the content already holds three
        // images.
        if (list != null && list.size() > 0) {
            String fileName = list.get(0).getPhotoPath();
            faceContainer.setVisibility(View.GONE);
            smileCheckBox.setChecked(false);
            if (countImages() < maxImageCount) {
                uploadImage(fileName);
            }
        }

    }

    public void showProcressDialog() {
        if (mProgressDialog != null)
            SocializeUtils.safeShowDialog(mProgressDialog);
    }

    public void closeProcressDialog() {
        if (mProgressDialog != null)
            SocializeUtils.safeCloseDialog(mProgressDialog);
    }

    public void showToast(String str) {

        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        Toast toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
        // Shows near the top instead of the default bottom position, offset by a quarter of the
        // screen height, e.g. 480 px on a 1920 px screen.
        toast.setGravity(Gravity.TOP, 0, screenHeight / 4);
        toast.show();


    }

    @Override
    public EditText getEt_input_container() {
        // Gives InputContainer users the content field, which is where emoji and images go.
        return contentEdit;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touching the title hides the bottom toolbar; returning false lets the field still take
        // the touch, focus and cursor.
        mBottomLl.setVisibility(View.GONE);
        titleEdit.setFocusableInTouchMode(true);
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.edit_title_et:
                if (hasFocus) {
                    // The image and emoji toolbar is for the content only, so it and the face
                    // panel are hidden while the title has focus.
                    mBottomLl.setVisibility(View.GONE);
                    faceContainer.setVisibility(View.GONE);
                    smileCheckBox.setChecked(false);
                } else {
                    mBottomLl.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.start_perform_tv:
                if (hasFocus) {
                    mBottomLl.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    public void setImage(String path) {
        int[] size = ImageUtil.getInstance(EditPostActivity.this).getImageSize(path);
        final int width = size[0];
        final int heigth = size[1];
        // A file whose size cannot be read, giving 0 or less in either dimension, is skipped
        // without inserting anything.
        if (size[0] <= 0 || size[1] <= 0) {
            return;
        }
        // Loads the file as a bitmap at its own measured size; insertion happens in the target
        // callback below, after loading completes.
        Glide.with(EditPostActivity.this).a().a(path)
                .a(size[0], size[1]).b(new n<Bitmap>() {
            @Override
            public void a(Bitmap resource, f_2<? super Bitmap> transition) {
                Bitmap newbit = Bitmap.createScaledBitmap(resource, width, heigth, true);

                // Writes the scaled bitmap back to the same path; the save callback does nothing,
                // so insertion does not wait for it.
                ImageUtil.getInstance(MyApplication.getMyContext()).saveBitmap(newbit, path,
                        100, new ImageUtil.SaveCallback() {
                            @Override
                            public void onSaved(String savedPath) {


                            }
                        });


                ImageSpan imageSpan = new ImageSpan(EditPostActivity.this,
                        newbit);
                // The marker text is what getText().toString() returns and what is posted; the
                // ImageSpan covering its whole length makes it show as the picture, and
                // countImages and checkEndsWithLineBreak parse these same tags.
                final SpannableString spannableString = new SpannableString("<img>\"" + path + "\" </img>");
                spannableString.setSpan(imageSpan, 0, spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                int cursorIndex = contentEdit.getSelectionStart();
                Editable editable = contentEdit.getEditableText();

                // Empty content gets the image followed by a blank line, and the cursor moves
                // after it so typing continues below the picture.
                if (TextUtils.isEmpty(editable.toString())) {
                    editable.append(spannableString);
                    editable.append("\n");
                    editable.append("\n");
                    contentEdit.setSelection(contentEdit.getText().length());

                } else {
                    if (cursorIndex >= editable.length()) {
                        // If the text after the last image is already its two trailing newlines,
                        // the new image goes right after them; otherwise a newline is added first
                        // so the image starts on its own line.
                        if (checkEndsWithLineBreak()) {
                            editable.append(spannableString);
                            editable.append("\n");
                            editable.append("\n");

                        } else {
                            editable.append("\n");
                            editable.append(spannableString);
                            editable.append("\n");
                            editable.append("\n");
                        }
                        contentEdit.setSelection(contentEdit.getText().length());

                    } else {

                        // Inserting in the middle wraps the marker in newlines: the index moves
                        // past the first newline, and the second goes right after the marker's
                        // length.
                        editable.insert(cursorIndex, "\n");
                        cursorIndex++;
                        editable.insert(cursorIndex, spannableString);
                        editable.insert(cursorIndex + spannableString.length(),
                                "\n");
                    }

                }
            }
        });
    }

    /**
     * 检查输入框内容最后是否以换行结尾
     */
    private boolean checkEndsWithLineBreak() {
        // Splitting on the closing tag leaves the text after the last image as the final piece; a
        // piece of exactly two characters containing a newline, such as the two newlines setImage
        // appends, counts as a line-break ending.
        String[] datas = contentEdit.getText().toString()
                .split("</img>");

        if (datas != null && datas.length > 0) {
            String lastStr = datas[datas.length - 1];
            if (lastStr.contains("\n") && lastStr.length() == 2) {
                return true;
            }
        }
        return false;
    }


    private void applyStatusBarPadding() {
        // Translucent status bars exist from API 19; older versions keep the normal bar and get no
        // strip.
        if (Build.VERSION.SDK_INT >= 19) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            View statusBarView = new View(getWindow().getContext());
            // The added view has the status bar's height and sits at the top of the decor view,
            // painting the area behind the now-translucent bar in the title-bar colour.
            int statusBarHeight = getStatusBarHeight(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            layoutParams.gravity = Gravity.TOP;
            statusBarView.setLayoutParams(layoutParams);
            statusBarView.setBackgroundColor(CommonUtils.getColor(R.color.c_050c15));
            decorView.addView(statusBarView);
        }
    }

    private int countImages() {
        // For "a<img>\"x\" </img>b<img>\"y\" </img>\n\n", the pieces are "a<img>\"x\" ",
        // "b<img>\"y\" " and "\n\n", two of which hold an opening tag, so the count is 2.
        String[] datas = contentEdit.getText().toString()
                .split("</img>");

        int count = 0;
        for (String str : datas) {
            if (str.contains("<img>")) {
                ++count;
            }
        }

        return count;

    }

    private void uploadImage(String path) {

        // The first call raises pendingCount to 1; an error then retries once, at 2, and a second
        // error stops retrying.
        pendingCount++;

        ImageUploader.getInstance().upload(new ImageUploader.UploadCallback() {
            @Override
            public void onSuccess() {
                if (!mIsActive) {
                    return;
                }
                pendingCount = 0;
                if (countImages() < maxImageCount) {
                    // The count is checked again here because other images may have been inserted
                    // while this upload was in progress.
                    setImage(path);
                }
            }

            @Override
            public void onError(String originPath) {
                if (!mIsActive) {
                    return;
                }
                // After the second error the image is still inserted from its local path instead
                // of being dropped.
                if (pendingCount < 2) {
                    uploadImage(path);
                } else {
                    pendingCount = 0;
                    if (countImages() < maxImageCount) {
                        setImage(path);
                    }
                }
            }

            @Override
            public void onFailure() {
                if (!mIsActive) {
                    return;
                }
                pendingCount = 0;
                // A hard failure shows a message and inserts nothing.
                showToast("你的图片太...服务器不好意思了呢");
            }
        }, path, false);
    }

    private void uploadImages(List<String> imgList) {
        if (imgList != null && imgList.size() > 0) {
            int total = countImages();
            if (total < maxImageCount) {


                // Takes the head off the list, so the same shrinking list carries through the
                // chain of callbacks until it is empty or three images are present.
                String path = imgList.get(0);
                imgList.remove(0);
                uploadImageQueue(path, imgList);

            }
        }
    }

    /**
     * Like uploadImage, but each outcome moves on to the rest of the list, so picks go up strictly
     * one at a time. With one image already present and three picked, the first two are inserted
     * and the third is dropped by the count check in uploadImages.
     */
    private void uploadImageQueue(String path, List<String> imgList) {

        pendingCount++;

        ImageUploader.getInstance().upload(new ImageUploader.UploadCallback() {
            @Override
            public void onSuccess() {
                if (!mIsActive) {
                    return;
                }
                pendingCount = 0;
                if (countImages() < maxImageCount) {
                    setImage(path);
                    // Moves to the next path only after this image is inserted; once three images
                    // exist, the rest of the list is ignored.
                    uploadImages(imgList);
                }
            }

            @Override
            public void onError(String originPath) {
                if (!mIsActive) {
                    return;
                }
                if (pendingCount < 2) {
                    // Retries with the same remaining list; the shared pendingCount again allows
                    // two attempts in all.
                    uploadImageQueue(path, imgList);
                } else {
                    pendingCount = 0;
                    if (countImages() < maxImageCount) {
                        setImage(path);
                        uploadImages(imgList);
                    }
                }
            }

            @Override
            public void onFailure() {
                if (!mIsActive) {
                    return;
                }
                pendingCount = 0;
                showToast("你的图片太...服务器不好意思了呢");
                // A failed image is skipped and the queue goes on with the next path.
                uploadImages(imgList);

            }
        }, path, false);
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's status_bar_height dimension; if the resource id is not found,
        // the height stays 0 and the added strip is empty.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

}

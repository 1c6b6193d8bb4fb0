/*
 * Avatar step shared by three flows, chosen by a tag string: "register", "third_login" and
 * "modification". The base network fragment loads the avatar list from avatarListUrl.
 * parseResponse turns the JSON into UserHeadIconsBean with Gson, and onDataLoaded fills the grid.
 * The user either taps a grid icon, which is a remote path, or picks a local photo, and
 * useDefaultIcon, hasLocalPhoto and selectedIconPath record that choice. On next, with no choice
 * the screen just moves on; a local photo is uploaded first and its returned URL submitted; a grid
 * icon is submitted directly. The submit result arrives in onActionSuccess or onActionError, which
 * update the cached user icon and then go to the nickname screen or close.
 */
package com.zendalia.wzry.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.account.AccountManager;
import com.zendalia.wzry.account.LoadingDialog;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.fragment.base.BaseNetFragment;
import com.zendalia.wzry.mode.LoginSuccessBean;
import com.zendalia.wzry.mode.UserHeadIconsBean;
import com.zendalia.wzry.picture.PhotoPicker;
import com.zendalia.wzry.picture.model.PhotoInfo;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.adapter.HeadIconAdapter;
import com.zendalia.wzry.ui.weight.DebouncedClickListener;
import com.zendalia.wzry.upload.ImageUploader;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.ToastUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RegisterSetHeadIconFragment extends BaseNetFragment implements AdapterView.OnItemClickListener, AccountManager.ActionCallback, PhotoPicker.PhotoPickCallback {
    private TextView nextButton;
    private PhotoPicker photoPicker;
    private ImageView headIconView;
    private ArrayList<String> headIconList;
    private HeadIconAdapter headIconAdapter;
    private Bundle arguments;
    /**
     * The pair records the choice. Nothing picked is (true, false), a grid icon is (false, false)
     * and a local photo is (false, true). A successful submit resets the pair to (true, false).
     */
    private boolean useDefaultIcon = true, hasLocalPhoto = false;
    /**
     * Holds a local file path after a photo pick, which the upload then replaces with the first
     * returned URL. After a grid tap it holds that icon's path.
     */
    private String selectedIconPath;
    private AccountManager accountManager;
    /**
     * Compared with equals and no null check in several places, so the starting arguments must
     * carry the tag under this class's name.
     */
    private String fromPage;   // 从哪个页面过来的

    /**
     * Created on first need and shared by the upload and submit steps. Each step shows it only if
     * it is not already showing.
     */
    private LoadingDialog progressDialog;


    /**
     * Both the large avatar and the camera icon open the photo picker, which is created on first
     * use. The values 1 and true are passed through unchanged, and results come back to
     * onPhotosPicked or onPickFailed.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        protected void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.iv_register_default_head_icon:
                case R.id.iv_register_set_head_icon_camera:
                    if(photoPicker == null) {
                        photoPicker = new PhotoPicker();
                    }
                    photoPicker.startPick(getActivity(), 1, true, RegisterSetHeadIconFragment.this);
                    break;
                case R.id.tv_register_set_head_icon_next:
                    /**
                     * 提交操作  上传到服务器 然后本地更新  如果 使用系统推荐图片就不用上传到服务器了
                     */
                    if (useDefaultIcon) {
                        // Nothing picked means nothing is sent. Modification closes the top
                        // activity, while register and third_login go to the nickname screen with
                        // the same tag.
                        if (fromPage.equals("modification")) {
                            Activity activity = AppManager.getInstance().getTopActivity();
                            if (activity != null) {
                                AppManager.getInstance().finishActivity(activity);
                            }
                        } else if (fromPage.equals("register")) {
                            CommonUtils.startFragmentActivity(RegisterSetNicknameFragment.class.getName(), "register");
                        } else if (fromPage.equals("third_login")) {
                            CommonUtils.startFragmentActivity(RegisterSetNicknameFragment.class.getName(), "third_login");
                        }
                    } else if (hasLocalPhoto) {
                        // A local file must be uploaded first. Its result then calls
                        // submitHeadIcon with the returned URL.
                        uploadHeadIcon();
                    } else {
                        submitHeadIcon();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected Object parseResponse(String result) {
        return parseHeadIcons(result);
    }

    @Override
    protected void onDataLoaded(Object response) {
        UserHeadIconsBean bean = (UserHeadIconsBean) response;
        showHeadIcons(bean);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.register_set_head_icon_layout;
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        return null;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        readArguments(savedInstanceState);
        accountManager = AccountManager.getInstance();
        headIconList = new ArrayList<>();
        headIconView = (ImageView) findView(R.id.iv_register_default_head_icon);
        nextButton = (TextView) findView(R.id.tv_register_set_head_icon_next);
        nextButton.setOnClickListener(clickListener);
        headIconView.setOnClickListener(clickListener);
        View cameraView = findView(R.id.iv_register_set_head_icon_camera);
        cameraView.setOnClickListener(clickListener);
        GridView gridView = (GridView) findView(R.id.gv_register_set_head_icon);
        gridView.setSelector(android.R.color.transparent);
        gridView.setOnItemClickListener(this);
        headIconAdapter = new HeadIconAdapter(headIconList);
        gridView.setAdapter(headIconAdapter);
        initTopBar();
        updateNextButtonText();
        if (UserManager.getInstance().getCurrentUser() != null) {
            String userIcon = UserManager.getInstance().getCurrentUser().getUserIcon();
            if (!TextUtils.isEmpty(userIcon)) {
                if (headIconView != null) {
                    ImageLoader.loadCircleImageSized(MyApplication.getMyContext(), userIcon, headIconView, 0);
                }
            }
        }
    }

    private void updateNextButtonText() {
        // An unrecognised tag leaves the button text as the layout set it.
        if (fromPage.equals("register") || fromPage.equals("third_login")) {
            nextButton.setText("保存并进行下一步");
        } else if (fromPage.equals("modification")) {
            nextButton.setText("保存");
        }
    }

    /**
     * Reads the tag stored under this class's name. A non-null tag in savedInstanceState wins over
     * the argument value.
     */
    private void readArguments(Bundle savedInstanceState) {
        if (arguments == null) {
            // Only calls getArguments when nothing was stored earlier. If initData has already
            // copied a restored bundle into arguments, that bundle is read instead.
            arguments = getArguments();
        }
        if (arguments != null) {
            fromPage = arguments.getString(RegisterSetHeadIconFragment.class.getName());
        }
        if (savedInstanceState != null && savedInstanceState.getString(RegisterSetHeadIconFragment.class.getName()) != null) {
            fromPage = savedInstanceState.getString(RegisterSetHeadIconFragment.class.getName());
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (savedInstanceState != null) {
            arguments = savedInstanceState;
        }
    }

    private void initTopBar() {
        // Back from third-party login closes only this screen. In the other flows, every activity
        // except the main one is finished.
        getTitleBar().setTitleTextColor(CommonUtils.getColor(R.color.c_dce3e9)).showBackIcon(R.drawable.back).setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From third-party login, only this screen closes. Otherwise every screen but the
                // main one is finished.
                if (fromPage.equals("third_login")) {
                    AppManager.getInstance().finishActivity(getActivity());
                } else {
                    AppManager.getInstance().finishAllExceptMain();
                }

            }
        }).makeBackIcon2Invisible().makeCollectInvisibleHideShare().setTitleBarBackgroundColor(CommonUtils.getColor(R.color.c_050c15));

        // Register and third_login get a "skip" action that opens the nickname screen with the
        // same tag. Modification hides that action.
        if (fromPage.equals("register")) {
            getTitleBar().setTitleText("完善资料").setFeedbackText("跳过").setFeedbackTextColor(CommonUtils.getColor(R.color.c_98abc3)).setFeedbackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.startFragmentActivity(RegisterSetNicknameFragment.class.getName(), "register");
                }
            });
        } else if (fromPage.equals("modification")) {
            getTitleBar().setTitleText("修改头像").hideFeedback();
        } else if (fromPage.equals("third_login")) {
            getTitleBar().setTitleText("完善资料").setFeedbackText("跳过").setFeedbackTextColor(CommonUtils.getColor(R.color.c_98abc3)).setFeedbackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.startFragmentActivity(RegisterSetNicknameFragment.class.getName(), "third_login");
                }
            });
        }
    }

    /**
     * Appends to the existing list instead of replacing it. A null bean, a null list or an empty
     * list changes nothing.
     */
    protected void showHeadIcons(UserHeadIconsBean headIconsBean) {
        if (headIconsBean != null) {
            if (headIconsBean.list != null) {
                if (!headIconsBean.list.isEmpty()) {
                    headIconList.addAll(headIconsBean.list);
                    headIconAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    protected UserHeadIconsBean parseHeadIcons(String response) {
        Gson gson = new Gson();
        // Gson returns null for empty input, and showHeadIcons ignores a null bean.
        return gson.fromJson(response, UserHeadIconsBean.class);
    }

    @Override
    protected String getRequestUrl() {
        return ApiUrls.avatarListUrl;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    protected boolean shouldShowLoading() {
        return true;
    }

    @Override
    public boolean isNetRequired() {
        return true;
    }

    private void uploadHeadIcon() {
        // The next button is disabled first to block repeat taps. Upload success or failure
        // enables it again.
        nextButton.setClickable(false);
        if (!TextUtils.isEmpty(selectedIconPath)) {
            if (progressDialog == null) {
                Activity activity = getActivity();
                if (activity != null) {
                    progressDialog = new LoadingDialog(getActivity(), R.style.MyCustomProgressDialog);
                }
            }
            if (progressDialog != null) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
            File file = new File(selectedIconPath);
            final ImageUploader uploader = ImageUploader.getInstance(MyApplication.getMyContext());
            uploader.uploadFile(file, new ImageUploader.UploadCallback() {
                @Override
                public void onUploadSuccess(ArrayList<String> list) {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    if (list != null) {
                        if (!list.isEmpty()) {
                            // Only the first returned URL is used. Clearing hasLocalPhoto means a
                            // failed submit can be retried without uploading again.
                            selectedIconPath = list.get(0);
                            hasLocalPhoto = false;
                            nextButton.setClickable(true);
                            submitHeadIcon();
                        }
                    }

                }

                @Override
                public void onUploadFailed() {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    nextButton.setClickable(true);
                    ToastUtils.showToast("上传失败");
                }
            });

        }
    }

    private void submitHeadIcon() {
        // Disables next and shows the dialog before the request. onActionSuccess or onActionError
        // undo both.
        nextButton.setClickable(false);
        if (progressDialog == null) {
            Activity activity = getActivity();
            if (activity != null) {
                progressDialog = new LoadingDialog(getActivity(), R.style.MyCustomProgressDialog);
            }
        }
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
        /**
         * 修改用户头像 提交接口，avatar 需要 url 解码后提交
         */
        if (!TextUtils.isEmpty(selectedIconPath)) {
            if (accountManager != null) {
                HashMap<String, String> hashMap = new HashMap<>();
                try {
                    // The path is URL-decoded before it is sent as "avatar". For example,
                    // "a%2Fb.png" becomes "a/b.png".
                    String input = URLDecoder.decode(selectedIconPath, "utf-8");
                    hashMap.put("avatar", input);
                    if (UserManager.getInstance().getCurrentUser() != null) {
                        String token = UserManager.getInstance().getCurrentUser().getToken();
                        // The current user's token is formatted into the change-avatar URL
                        // template. No request is sent when there is no current user.
                        String url = String.format(ApiUrls.changeAvatarUrl, token);
                        // The trailing 4 is passed through to sendActionRequest unchanged. The
                        // result comes back to onActionSuccess or onActionError here.
                        accountManager.sendActionRequest(hashMap, url, this, 4);
                    }
                } catch (UnsupportedEncodingException e) {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onPhotosPicked(int requestCode, List<PhotoInfo> photoInfos) {
        if (photoInfos != null) {
            if (!photoInfos.isEmpty() && headIconView != null) {
                String photoFilePath = photoInfos.get(0).getPhotoPath();
                ImageLoader.loadCircleImage(MyApplication.getMyContext(), photoFilePath, headIconView);
                selectedIconPath = photoFilePath;
                useDefaultIcon = false;
                hasLocalPhoto = true;
            }
        }
    }

    @Override
    public void onPickFailed(int requestCode, String errorMsg) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (headIconList != null) {
            if (!headIconList.isEmpty()) {
                selectedIconPath = headIconList.get(position);
                ImageLoader.loadCircleImageSized(MyApplication.getMyContext(), selectedIconPath, headIconView, 0);
                useDefaultIcon = false;
                hasLocalPhoto = false; // 不是本地图片
                headIconAdapter.setSelectedIndex(position);
                headIconAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActionSuccess(LoginSuccessBean object) {
        nextButton.setClickable(true);
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        /**
         * 头像设置完毕 这里有可能从注册 过来的 修改头像过来的  第三方登录过来的
         */
        if (object != null && !TextUtils.isEmpty(object.successMsg)) {
            // 头像修改或者上传成功
            if (!TextUtils.isEmpty(selectedIconPath)) {
                if (UserManager.getInstance().getCurrentUser() != null) {
                    // Updates the in-memory current user so that screens reading it show the new
                    // avatar.
                    UserManager.getInstance().getCurrentUser().setUserIcon(selectedIconPath);
                }
            }

            ToastUtils.showToast(object.successMsg);
            // Resets the choice so that a later tap on next sends nothing unless a new icon is
            // picked.
            useDefaultIcon = true;
            hasLocalPhoto = false;

            // Register and third_login continue to the nickname screen with their tag, and the top
            // activity is then finished in every flow.
            if (!fromPage.equals("modification")) {
                if (fromPage.equals("register")) {
                    CommonUtils.startFragmentActivity(RegisterSetNicknameFragment.class.getName(), "register");
                } else if (fromPage.equals("third_login")) {
                    CommonUtils.startFragmentActivity(RegisterSetNicknameFragment.class.getName(), "third_login");
                }
            }

            Activity activity = AppManager.getInstance().getTopActivity();
            if (activity != null) {
                AppManager.getInstance().finishActivity(activity);
            }
        }
    }

    @Override
    public void onActionError(String errorString) {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        nextButton.setClickable(true);
        if (!TextUtils.isEmpty(errorString)) {
            ToastUtils.showToast(errorString);
        }
    }

}

package com.zendalia.wzry.button3.eidtpost.newpost;

import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.content.request.JsonRequest;
import com.zendalia.wzry.mode.RefreshLiaoMe;
import com.zendalia.wzry.upload.ImageUploader;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发帖：正文里的图片（<img>"本地路径" </img>）先上传，换成上传后的地址，再把标题、正文、分类和话题提交到论坛。
 * 成功后通知论坛列表刷新并关闭发帖页；失败时提示并留在发帖页。
 */
public class PostPresenter {

    public static final String PUBLISH_URL = "http://forum.example/api/discussions";

    /**
     * Matches <img>"path" </img>, including the space before the closing tag. The match is
     * non-greedy, so each tag matches on its own, and group 1 is the path.
     */
    private static final Pattern IMAGE = Pattern.compile("<img>\"(.*?)\" </img>");

    public void publish(final String title, final String content, final String categoryId, final String topicName, final EditNewPostActivity activity) {
        final ArrayList<String> paths = new ArrayList<>();
        Matcher matcher = IMAGE.matcher(content);
        while (matcher.find()) {
            paths.add(matcher.group(1));
        }
        // With no images in the text, it is submitted directly and nothing is uploaded.
        if (paths.isEmpty()) {
            submit(title, content, categoryId, topicName, activity);
            return;
        }
        ImageUploader.getInstance(activity).uploadImages(paths, new ImageUploader.UploadCallback() {
            @Override
            public void onUploadSuccess(ArrayList<String> pics) {
                String body = content;
                // Uploaded addresses are paired with paths by index. If fewer addresses come back,
                // the remaining paths stay in the body unchanged. replace changes every
                // occurrence, so a path used twice is replaced in both places.
                for (int i = 0; i < paths.size() && i < pics.size(); i++) {
                    body = body.replace(paths.get(i), pics.get(i));
                }
                submit(title, body, categoryId, topicName, activity);
            }

            @Override
            public void onUploadFailed() {
                // An upload failure ends here and nothing is submitted.
                activity.closeProcressDialog();
                activity.showToast("图片上传失败");
            }
        });
    }

    private void submit(String title, String content, String categoryId, String topicName, final EditNewPostActivity activity) {
        HashMap<String, String> params = new HashMap<>();
        params.put("title", title);
        params.put("content", content);
        params.put("tag", categoryId);
        params.put("topic", topicName);
        params.put("access_token", UserManager.getInstance().getLoginToken());
        new JsonRequest<PublishResult>(PUBLISH_URL)
                .params(params)
                .responseType(PublishResult.class)
                .enqueue(new JsonRequest.ResponseCallback<PublishResult>() {
                    @Override
                    public void onSuccess(PublishResult model) {
                        activity.closeProcressDialog();
                        // Any nonzero error_code counts as rejected: the server message is shown
                        // and the page stays open.
                        if (model.error_code != 0) {
                            activity.showToast(model.error_msg);
                            return;
                        }
                        activity.showToast("发布成功");
                        // The forum list is told to refresh before this page closes.
                        EventBus.getDefault().post(new RefreshLiaoMe(true));
                        activity.close();
                    }

                    @Override
                    public void onFailure(String error) {
                        activity.closeProcressDialog();
                        activity.showToast("发布失败，请检查网络");
                    }
                });
    }

    /** 发帖接口的返回 */
    public static class PublishResult {
        public int error_code;
        public String error_msg;
    }
}

/*
 * A screen that lists discussion topics and hands the tapped one back to its caller. BaseActivity
 * calls initView, which sets up the title bar and the list and then issues one JSON request. On
 * success the adapter is built and the loading view hidden; on failure the loading view is hidden
 * and a toast is shown. Tapping a row finishes with result code 1000 and the topic name in the
 * "name" extra, which EditNewPostActivity picks up by its request code.
 */
package com.zendalia.wzry.button3.eidtpost.newpost;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zendalia.wzry.R;
import com.zendalia.wzry.button3.model.TopicModel;
import com.zendalia.wzry.content.request.JsonRequest;
import com.zendalia.wzry.framework.activity.base.BaseActivity;
import com.zendalia.wzry.framework.recycle.BaseRecycleAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.view.TitleBar;

import java.util.List;

public class TopicActivity extends BaseActivity {

    /**
     * 话题列表
     */
    private RecyclerView topicList;
    /**
     * 加载中
     */
    private View loadingView;

    @Override
    public void initView() {
        // The views must be bound before loadTopics, because both request callbacks use topicList
        // and loadingView.
        setupTitleBar(false);
        initViews();
        loadTopics();
    }

    /**
     * @desc : 初始化views
     */
    private void initViews() {
        topicList = findViewById(R.id.rv_topic);
        loadingView = findViewById(R.id.loading_view);
        topicList.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Loads the topic list once. On failure a message is shown and the loading view is hidden.
     */
    private void loadTopics() {
        new JsonRequest<TopicModel>("http://api.example")
                .url("http://api.example" + "/wzry/discussions_topic/list?")
                .responseType(TopicModel.class)
                .enqueue(new JsonRequest.ResponseCallback<TopicModel>() {
                    @Override
                    public void onSuccess(TopicModel model) {
                        // The adapter is created only after the data arrives, so the list stays
                        // empty while loading.
                        TopicAdapter adapter = new TopicAdapter(TopicActivity.this, R.layout.item_topic, model.getData());
                        topicList.setAdapter(adapter);
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(String error) {
                        loadingView.setVisibility(View.GONE);
                        Toast.makeText(TopicActivity.this, "话题加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void setupTitleBar(boolean shareParam) {
        View root = findViewById(R.id.article_title);
        TitleBar articleTitleBar = new TitleBar(root);
        articleTitleBar.setTitleBarBackgroundColor(CommonUtils.getColor(R.color.c_white));
        // Back finishes without setting a result, so the caller gets no data and the chosen topic
        // stays as it was.
        articleTitleBar.showBackIcon(R.drawable.black_back).setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }).setTitleText("选择话题");

    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used here; the topics come straight from the JSON request.
        return null;
    }

    @Override
    public int setLayouId() {
        return R.layout.activity_chat_editpost_topic;
    }

    /**
     * Keeps the hosting activity so a row click can set that activity's result and finish it.
     */
    public static class TopicAdapter extends BaseRecycleAdapter<TopicModel.DataBean, BaseViewHolder> {

        private Activity activity;

        public TopicAdapter(Activity activity, int layoutResId, List<TopicModel.DataBean> data) {
            super(layoutResId, data);
            this.activity = activity;
        }

        @Override
        public void convert(BaseViewHolder helper, final TopicModel.DataBean item) {
            TextView contentView = helper.getView(R.id.tv_content);
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent();
                    intent.putExtra("name", item.getName());
                    // The result code 1000 matches the request code EditNewPostActivity checks,
                    // and its handler looks only at that code and the non-null intent.
                    activity.setResult(1000, intent);
                    activity.finish();
                }
            });
            contentView.setText(item.getName());
        }
    }
}

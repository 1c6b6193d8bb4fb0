package com.zendalia.wzry.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.fragment.base.BaseNetFragment;
import com.zendalia.wzry.mode.MeReplyBean;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.DateUtil;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.UiUtils;
import com.zendalia.wzry.view.TitleBar;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的回复: replies other users left on the signed-in user's comments; tapping one opens the comment
 * thread (PingLunDetailFragment).
 */
public class MeReplyFragment extends BaseNetFragment<MeReplyBean> implements AdapterView.OnItemClickListener {

    private ListView listView;
    private TextView emptyView;
    private ArrayList<MeReplyBean.MeReplyInfo> replies = new ArrayList<>();
    private ReplyAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.me_reply_layout;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        initTitleBar(view);
        listView = findView(R.id.lv_me_reply);
        emptyView = findView(R.id.tv_me_reply_empty);
        adapter = new ReplyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void initTitleBar(View view) {
        TitleBar titleBar = new TitleBar(view);
        titleBar.setTitleBarBackgroundColor(CommonUtils.getColor(R.color.c_050c15))
                .showBackIcon(R.drawable.back)
                .hideTitleLine()
                .setTitleText("我的回复")
                .setTitleTextColor(CommonUtils.getColor(R.color.c_dce3e9))
                .hideTitleBarRoot()
                .setBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppManager.getInstance().finishActivity(getActivity());
                    }
                });
    }

    @Override
    public boolean isTitleEnabled() {
        return false;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        return null;
    }

    @Override
    protected String getRequestUrl() {
        // A logged-out user sends an empty token.
        String token = "";
        if (UserManager.getInstance().getCurrentUser() != null) {
            token = UserManager.getInstance().getCurrentUser().getToken();
        }
        // The token was URL-encoded at login, so it goes into the address as it is.
        return String.format(ApiUrls.messageListUrl, token);
    }

    @Override
    protected MeReplyBean parseResponse(String result) {
        // Gson throws JsonSyntaxException on malformed text.
        return new Gson().fromJson(result, MeReplyBean.class);
    }

    @Override
    protected void onDataLoaded(MeReplyBean result) {
        // Each load replaces the list rather than appending to it.
        replies.clear();
        if (result.list != null) {
            replies.addAll(result.list);
        }
        adapter.notifyDataSetChanged();
        // An empty list shows the hint instead of the list.
        emptyView.setVisibility(replies.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setVisibility(replies.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes replies directly. A header view added to the list would shift it by
        // one.
        MeReplyBean.MeReplyInfo info = replies.get(position);
        // Replies without a comment id open nothing.
        if (!TextUtils.isEmpty(info.comment_id)) {
            CommonUtils.startFragmentActivity(PingLunDetailFragment.class.getName(), info.comment_id);
        }
    }

    private class ReplyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return replies.size();
        }

        @Override
        public Object getItem(int position) {
            return replies.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every field below is set again for each position to keep old
            // data from showing.
            if (convertView == null) {
                convertView = UiUtils.inflate(R.layout.me_reply_item);
            }
            MeReplyBean.MeReplyInfo info = replies.get(position);
            ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_me_reply_avatar);
            ImageLoader.loadCircleImage(MyApplication.getMyContext(), info.avatar, avatar);
            ((TextView) convertView.findViewById(R.id.tv_me_reply_name)).setText(info.user_name);
            // ctime is in seconds, the current time in milliseconds, as the comment lists pass them.
            ((TextView) convertView.findViewById(R.id.tv_me_reply_time)).setText(DateUtil.formatRelativeTime(info.ctime, System.currentTimeMillis()));
            ((TextView) convertView.findViewById(R.id.tv_me_reply_content)).setText(info.content);
            ((TextView) convertView.findViewById(R.id.tv_me_reply_been_content)).setText("我的评论：" + (info.been_content == null ? "" : info.been_content));
            return convertView;
        }
    }
}

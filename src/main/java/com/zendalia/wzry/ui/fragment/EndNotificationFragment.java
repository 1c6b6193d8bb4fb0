/*
 * Shows the log of intercepted notifications stored in EndNotiDatabase. initView builds the title
 * bar and list, starts LoadNotificationsTask to read every record off the main thread, and
 * registers a row click handler. showNotifications fills notificationList and adds a delete-all
 * icon, or shows the empty view when nothing is stored. Tapping a row opens the app named by the
 * record's packName, except that the two telephony package names open the dialer instead.
 */
package com.zendalia.wzry.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.databases.EndNotiDatabase;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.framework.recycle.BaseRecycleAdapter;
import com.zendalia.wzry.framework.recycle.listener.OnRecyclerItemClickListener;
import com.zendalia.wzry.mode.EndNotificationBean;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.adapter.EndNotificationAdapter;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.view.TitleBar;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;

public class EndNotificationFragment extends BaseFragment {
    private ArrayList<EndNotificationBean> notificationList;
    private EndNotificationAdapter adapter;
    private RecyclerView recyclerView;
    private View emptyView;
    private TitleBar titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.end_notify_layout;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        initTitleBar(rootView);
        recyclerView = (RecyclerView) findView(R.id.lv_com_recycle_new_enc_noti);
        emptyView = findView(R.id.rl_no_end_noti);
        LinearLayoutManager manager = new LinearLayoutManager(MyApplication.getMyContext());
        recyclerView.setLayoutManager(manager);
        notificationList = new ArrayList<>();
        // The task's results arrive later on the main thread through onPostExecute, so registering
        // the click listener after starting the load still works.
        loadNotifications();
        recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(BaseRecycleAdapter adapter, View view, int pos) {
                if (notificationList != null) {
                    // pos indexes notificationList directly, so rows and list entries must stay in
                    // the same order.
                    EndNotificationBean detail = notificationList.get(pos);
                    Logger2.log("要打开的包名 = " + detail.packName);
                    // A notification from "com.android.server.telecom" or "com.android.incallui"
                    // opens the dialer with an empty tel: URI instead of launching that package.
                    // For example, packName "com.android.incallui" leads to ACTION_DIAL.
                    if (!TextUtils.isEmpty(detail.packName) && ("com.android.server.telecom".equals(detail.packName)
                            || "com.android.incallui".equals(detail.packName))) {
                        try {
                            Intent allCallsIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"));
                            // The activity is started from the application context rather than an
                            // Activity, which Android allows only with FLAG_ACTIVITY_NEW_TASK.
                            allCallsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            MyApplication.getMyContext().startActivity(allCallsIntent);
                            // Returning skips launchApp. If startActivity throws, control falls
                            // through to launchApp with the same packName.
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Every other package is opened by name through CommonUtils.launchApp.
                    CommonUtils.launchApp(detail.packName);

                }
            }
        });
    }

    private void loadNotifications() {
        new LoadNotificationsTask().execute();
    }

    private void initTitleBar(View rootView) {
        titleBar = new TitleBar(rootView);
        titleBar.showBackIcon(R.drawable.white_back).setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity(getActivity());
            }
        }).setTitleText("通知拦截记录").setTitleBarBackgroundColor(CommonUtils.getColor(R.color.c_050c15)).hideCollectIcon()
                .setTitleTextColor(CommonUtils.getColor(R.color.c_98abc3)).hideTitleBarRoot();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    private class LoadNotificationsTask extends AsyncTask<Integer, Void, ArrayList<EndNotificationBean>> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected ArrayList<EndNotificationBean> doInBackground(Integer... params) {
            return queryNotifications(params);
        }

        @Override
        protected void onPostExecute(ArrayList<EndNotificationBean> result) {
            showNotifications(result);
        }

        protected ArrayList<EndNotificationBean> queryNotifications(Integer... params) {
            // Called from doInBackground, so the database read stays off the main thread.
            ArrayList<EndNotificationBean> dataList = EndNotiDatabase.getInstance().queryAll();
            return dataList;
        }

        /**
         * Runs on the main thread from onPostExecute. It appends the results to notificationList
         * and creates the adapter only on the first call.
         */
        protected void showNotifications(ArrayList<EndNotificationBean> data) {
            if (data != null && !data.isEmpty()) {
                notificationList.addAll(data);
                if (adapter == null) {
                    adapter = new EndNotificationAdapter(notificationList);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                titleBar.showSharedIcon(R.drawable.delect_all_end).setSharedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion runs only while the list has entries. For example, a second tap
                        // after clearing finds the list empty and shows the toast instead.
                        if (notificationList != null && notificationList.size() > 0 && adapter != null) {
                            notificationList.clear();
                            // The in-memory list is cleared before the stored records are deleted,
                            // and then the view switches to the empty state.
                            EndNotiDatabase.getInstance().deleteAll();
                            adapter.notifyDataSetChanged();
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            ToastUtils.showToast("没有可删除的数据哦 ！");
                        }
                    }
                });
            } else {
                // With no stored notifications, the empty view replaces the list and no delete-all
                // icon is added.
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

        }
    }
}

/*
 * Shows the log of intercepted calls stored in EndCallDatabase. initView builds the title bar and
 * list and starts LoadContactsTask, which reads every record off the main thread. showContacts
 * then fills contactList, or shows the empty view and hides the white-list button when there are
 * no records. When records exist, a title-bar icon is added that deletes all of them. Both
 * white-list buttons route to onClick, which opens SetWhiteListFragment.
 */
package com.zendalia.wzry.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.databases.EndCallDatabase;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.mode.MyContacts;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.adapter.DialContactsAdapter;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.view.TitleBar;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;

public class EndCallFragment extends BaseFragment implements View.OnClickListener {
    private ArrayList<MyContacts> contactList;
    private DialContactsAdapter adapter;
    private RecyclerView recyclerView;
    private View emptyView;
    private TextView whiteListButton;
    private TitleBar titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.end_call_layout;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        initTitleBar(rootView);
        whiteListButton = (TextView) findView(R.id.tv_set_white_contcts);
        whiteListButton.setText("白名单设置");
        // The second white-list button shares onClick with the first, but it is not one of the
        // views that the empty-state code hides.
        View whiteListButton2 = findView(R.id.tv_set_white_contcts2);
        emptyView = findView(R.id.rl_no_end_call);
        whiteListButton.setOnClickListener(this);
        whiteListButton2.setOnClickListener(this);
        recyclerView = (RecyclerView) findView(R.id.lv_com_recycle_new_enc_call);
        LinearLayoutManager manager = new LinearLayoutManager(MyApplication.getMyContext());
        recyclerView.setLayoutManager(manager);
        contactList = new ArrayList<>();
        // Records are loaded once, when the view is created.
        loadContacts();
    }

    private void loadContacts() {
        new LoadContactsTask().execute();
    }

    private void initTitleBar(View rootView) {
        titleBar = new TitleBar(rootView);
        titleBar.showBackIcon(R.drawable.white_back).setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity(getActivity());
            }
        }).setTitleText("电话拦截记录").setTitleBarBackgroundColor(CommonUtils.getColor(R.color.c_050c15)).hideCollectIcon()
                .setTitleTextColor(CommonUtils.getColor(R.color.c_98abc3)).hideTitleBarRoot();
    }

    private class LoadContactsTask extends AsyncTask<Integer, Void, ArrayList<MyContacts>> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected ArrayList<MyContacts> doInBackground(Integer... params) {
            return queryContacts(params);
        }

        @Override
        protected void onPostExecute(ArrayList<MyContacts> result) {
            showContacts(result);
        }

        protected ArrayList<MyContacts> queryContacts(Integer... params) {
            // Runs in doInBackground, so the database read stays off the main thread.
            ArrayList<MyContacts> dataList = EndCallDatabase.getInstance().queryAll();
            return dataList;
        }

        /**
         * Called on the main thread from onPostExecute. Results are appended to contactList, and
         * the adapter is created only on the first call.
         */
        protected void showContacts(ArrayList<MyContacts> data) {
            if (data != null && !data.isEmpty()) {
                contactList.addAll(data);
                if (adapter == null) {
                    adapter = new DialContactsAdapter(contactList);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // The delete-all icon is added only when records were found.
                titleBar.showSharedIcon(R.drawable.delect_all_end).setSharedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The stored records are removed first, then the in-memory list is cleared
                        // and the screen switches to the same empty state used when nothing was
                        // loaded.
                        EndCallDatabase.getInstance().deleteAll();
                        if (contactList != null && adapter != null) {
                            contactList.clear();
                            adapter.notifyDataSetChanged();
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            whiteListButton.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                // With no records, the empty view replaces the list and the first white-list
                // button is hidden.
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                whiteListButton.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Opens the white-list settings screen, whichever button was tapped.
        CommonUtils.startFragmentActivity(SetWhiteListFragment.class.getName());
    }
}

/*
 * Lets the user pick a phone contact to add to a white list. initView sets up the list, the letter
 * index bar and the item click handler, shows the loading view, and starts ContactLoadTask. That
 * task reads the contacts off the main thread, sorts them by pinyin with "#" last, and then
 * showContacts fills contactList and switches to the content or the empty view. Tapping a contact
 * stores it through WhiteListDao unless the same number is already there, then finishes the
 * activity. contactList is shared by the index bar, the click handler and the task.
 */
package com.zendalia.wzry.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.databases.WhiteListDao;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.framework.recycle.BaseRecycleAdapter;
import com.zendalia.wzry.framework.recycle.listener.OnRecyclerItemClickListener;
import com.zendalia.wzry.intercept.ContactsReader;
import com.zendalia.wzry.mode.MyContacts;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.adapter.ContactsAdapter;
import com.zendalia.wzry.ui.weight.MyRefreshLayout;
import com.zendalia.wzry.ui.weight.QuickIndexBar;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.view.TitleBar;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ContactsFragment extends BaseFragment {
    private ArrayList<MyContacts> contactList;
    private ContactsAdapter contactAdapter;
    private RecyclerView recyclerView;
    private View loadingView, emptyView, contentView;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.com_title_recycleview_layout;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        initTitleBar(rootView);
        MyRefreshLayout refreshLayout = (MyRefreshLayout) findView(R.id.refresh_com_recycle_new_title);
        refreshLayout.setCanScoll(false);
        recyclerView = (RecyclerView) findView(R.id.lv_com_recycle_new__title);
        loadingView = findView(R.id.white_loading);
        LinearLayoutManager manager = new LinearLayoutManager(MyApplication.getMyContext());
        recyclerView.setLayoutManager(manager);
        emptyView = findView(R.id.rl_no_contacts);
        contentView = findView(R.id.rl_contacts_yes);
        QuickIndexBar sideBar = (QuickIndexBar) findView(R.id.side_bar);
        contactList = new ArrayList<>();
        // Scrolls to the first contact whose pinyin equals the selected index letter, using the
        // position in contactList as the adapter position. Because the list is sorted, that
        // contact starts the letter's group, and scrollToPositionWithOffset with 0 puts it at the
        // top; if nothing matches, no scroll happens.
        sideBar.setOnSelectIndexItemListener(new QuickIndexBar.OnIndexSelectListener() {
            @Override
            public void onIndexSelected(String str) {
                try {
                    if (!TextUtils.isEmpty(str)) {
                        for (int i = 0; i < contactList.size(); i++) {
                            MyContacts mContacts = contactList.get(i);
                            if (mContacts == null) continue;
                            if (!TextUtils.isEmpty(mContacts.pinyin)
                                    && mContacts.pinyin.equals(str)) {
                                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                                        .getLayoutManager();
                                layoutManager.scrollToPositionWithOffset(i, 0);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(BaseRecycleAdapter adapter, View view, int pos) {
                //把选中的号码放入白名单
                if (contactList != null && !contactList.isEmpty()) {
                    // pos is used directly as an index into contactList, so rows and list entries
                    // must stay in the same order.
                    MyContacts contact = contactList.get(pos);
                    if (contact != null && !TextUtils.isEmpty(contact.phone_num)) {
                        MyContacts queryContact = WhiteListDao.getInstance().queryByPhone(contact.phone_num);
                        // The contact is inserted only when no stored entry has this number. After
                        // inserting, the screen closes; a duplicate shows a toast and the screen
                        // stays open.
                        if (queryContact == null || !queryContact.phone_num.equals(contact.phone_num)) {
                            WhiteListDao.getInstance().insertContact(contactList.get(pos));
                            AppManager.getInstance().finishActivity(getActivity());
                        } else {
                            ToastUtils.showToast("白名单包含这个号码了!");
                        }
                    }
                }
            }
        });
        // Only the loading view is visible until showContacts decides between the content and the
        // empty view.
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        loadContacts();
    }

    private void initTitleBar(View rootView) {
        TitleBar titleBar = new TitleBar(rootView);
        titleBar.showBackIcon(R.drawable.white_back).setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity(getActivity());
            }
        }).setTitleText("选择联系人").setTitleTextColor(R.color.c_050c15).hideCollectIcon()
                .makeCollectInvisibleHideShare().setTitleTextColor(CommonUtils.getColor(R.color.c_98abc3)).hideTitleBarRoot();
    }

    private void loadContacts() {
        new ContactLoadTask().execute();
    }

    private class ContactLoadTask extends AsyncTask<Integer, Void, ArrayList<MyContacts>> {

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
            // The read and the sort below both run in doInBackground, off the main thread.
            ArrayList<MyContacts> dataList = ContactsReader.readContacts(MyApplication.getMyContext());

            Collections.sort(dataList, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareContacts((MyContacts) lhs, (MyContacts) rhs);
                }

                // Equal pinyin compares as 0, "#" sorts after every other value, and the rest use
                // String.compareTo. For example, "B", "#", "A" sorts to "A", "B", "#".
                public int compareContacts(MyContacts lhs, MyContacts rhs) {
                    if (lhs.pinyin.equals(rhs.pinyin))
                        return 0;
                    else if (rhs.pinyin.equals("#"))
                        return -1;
                    else if (lhs.pinyin.equals("#"))
                        return 1;
                    return lhs.pinyin.compareTo(rhs.pinyin);
                }
            });
            return dataList;
        }

        /**
         * Runs on the main thread from onPostExecute. It appends the results to contactList and
         * creates the adapter on the first call; a null or empty result shows the empty view
         * instead.
         */
        protected void showContacts(ArrayList<MyContacts> data) {
            if (data != null && !data.isEmpty()) {
                contactList.addAll(data);
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                if (contactAdapter == null) {
                    contactAdapter = new ContactsAdapter(contactList);
                    recyclerView.setAdapter(contactAdapter);
                } else {
                    contactAdapter.notifyDataSetChanged();
                }
            } else {
                emptyView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            }
        }
    }
}

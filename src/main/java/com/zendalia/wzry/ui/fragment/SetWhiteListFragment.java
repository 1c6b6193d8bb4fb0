/*
 * Shows and edits a whitelist of phone numbers stored through WhiteListDao. The fragment registers
 * as a DAO change listener in initView and unregisters in onDestroy. Every change the DAO reports
 * triggers reloadContacts, which clears the list and re-queries on a background AsyncTask, then
 * fills the RecyclerView on the UI thread. Adding a typed number, deleting one row, and deleting
 * all write to the DAO. Only delete-all also updates the screen directly; the others rely on the
 * DAO callback to redraw. A title-bar button opens ContactsFragment for importing numbers from the
 * phone's contacts.
 */
package com.zendalia.wzry.ui.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.databases.WhiteListDao;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.mode.MyContacts;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.adapter.CallEndContactsAdapter;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.view.TitleBar;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;

/**
 * 
 * 设置白名单
 * 
 */
public class SetWhiteListFragment extends BaseFragment implements
		View.OnClickListener, WhiteListDao.OnDataChangeListener, CallEndContactsAdapter.ItemCancelListener {

	private RecyclerView whiteListView; // 白名单列表
	private CallEndContactsAdapter adapter; // 适配器
	/**
	 * The same list instance is handed to the adapter, so clearing or filling it and then calling
	 * notifyDataSetChanged is how the rows change.
	 */
	private ArrayList<MyContacts> contacts;
	private View confirmButton;
	private TitleBar titleBar;
	private EditText numberInput; // 输入号码
	/**
	 * Shown instead of the RecyclerView whenever the whitelist is empty.
	 */
	private View emptyView;
	private InputMethodManager inputMethodManager;

	@Override
	protected int getLayoutId() {
		return R.layout.white_list_layout;
	}

	@Override
	protected void initView(View rootView, Bundle savedInstanceState) {
		setupTitleBar(rootView);
		inputMethodManager = (InputMethodManager) MyApplication.getMyContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Paired with removeListener in onDestroy so the DAO stops calling back after this
		// fragment is gone.
		WhiteListDao.getInstance().addListener(this);
		confirmButton = findView(R.id.tv_set_white_list); // 确定
		numberInput = (EditText) findView(R.id.et_set_white_num);
		View temp = findView(R.id.tv_set_white_list2); // 从联系人导入
		emptyView = findView(R.id.rl_no_white_list);
		temp.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		whiteListView = (RecyclerView) findView(R.id.lv_com_recycle_new_white_list);
		LinearLayoutManager layoutManager = new LinearLayoutManager(
				MyApplication.getMyContext());
		whiteListView.setLayoutManager(layoutManager);
		// Must exist before reloadContacts, which clears it before the query starts.
		contacts = new ArrayList<MyContacts>();
		reloadContacts();
	}

	private void setupTitleBar(View rootView) {
		titleBar = new TitleBar(rootView);
		titleBar.showBackIcon(R.drawable.white_back).setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				com.zendalia.wzry.framework.AppManager.getInstance().finishActivity(getActivity());
			}
		}).setTitleText("白名单设置").setTitleTextColor(CommonUtils.getColor(R.color.c_050c15)).hideTitleLine()
				.setTitleBarBackgroundColor(CommonUtils.getColor(R.color.c_98abc3)).showTitleBar();
	}

	/**
	 * Stale rows are cleared and redrawn first so the old list does not stay visible while the
	 * background query runs.
	 */
	private void reloadContacts() {
		// 第一步：清除数据
		if (contacts != null) {
			contacts.clear();
		}
		// 第二步：刷新界面
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// 第三步：重新查询
		new ContactsLoadTask().execute();
	}

	/**
	 * 查询白名单列表
	 */
	private class ContactsLoadTask extends AsyncTask<Integer, Void, Object> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Object doInBackground(Integer... params) {
			return loadContacts(params);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			// The result is always the ArrayList returned by queryAll, or null.
			showContacts((ArrayList<MyContacts>) result);
		}

		protected ArrayList<MyContacts> loadContacts(Integer... p) {
			return WhiteListDao.getInstance().queryAll();
		}

		protected void showContacts(ArrayList<MyContacts> data) {
			Logger2.log("查询后的list = " + data);
			// On an empty result contacts is not touched here; reloadContacts already cleared it.
			if (data == null || data.isEmpty()) {
				emptyView.setVisibility(View.VISIBLE);
				whiteListView.setVisibility(View.GONE);
			} else {
				contacts.clear();
				contacts.addAll(data);
				emptyView.setVisibility(View.GONE);
				whiteListView.setVisibility(View.VISIBLE);
				// The adapter is created once, on the first non-empty result; later loads only
				// notify it.
				if (adapter == null) {
					adapter = new CallEndContactsAdapter(contacts);
					adapter.setCancelListener(SetWhiteListFragment.this);
					whiteListView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				// The delete-all icon is installed only once there is data. Its handler clears
				// the whitelist, then shows the empty view.
				titleBar.showSharedIcon(R.drawable.delect_all_end).setSharedClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 防止出现空指针
						if (contacts != null && adapter != null) {
							contacts.clear();
							// 删除白名单列表
							WhiteListDao.getInstance().deleteAll();
							// 刷新界面
							adapter.notifyDataSetChanged();
							// 显示空界面
							emptyView.setVisibility(View.VISIBLE);
							whiteListView.setVisibility(View.GONE);
						}
					}
				});
			}
		}
	}

	@Override
	protected BasePresenter createPresenter() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_set_white_list: // 确定按钮
			hideKeyboard(numberInput.getWindowToken());
			String phoneNum = numberInput.getText().toString().trim();
			if (TextUtils.isEmpty(phoneNum)) {
				ToastUtils.showToast("请填写白名单号码");
				return;
			}
			// A number counts as a duplicate only when queryByPhone returns a contact whose
			// phone_num equals the trimmed input exactly.
			MyContacts mycontacts_temp = WhiteListDao.getInstance().queryByPhone(
					phoneNum);
			if (mycontacts_temp != null
					&& mycontacts_temp.phone_num.equals(phoneNum)) {
				ToastUtils.showToast("白名单包含这个号码了");
				return;
			}

			MyContacts mycontacts = new MyContacts();
			// Manually typed numbers have no name, so a placeholder is stored.
			mycontacts.name = "未知";
			mycontacts.phone_num = phoneNum;
			// The list is not reloaded here; the new row appears when the DAO reports the change
			// through onDataChanged.
			WhiteListDao.getInstance().insertContact(mycontacts);
			ToastUtils.showToast("设置白名单成功");
			// 清空输入框
			numberInput.setText("");
			break;
		case R.id.tv_set_white_list2: // 从联系人导入
			// Imported contacts are expected to reach the list through the same DAO callback.
			CommonUtils.startFragmentActivity(ContactsFragment.class.getName());
			break;
		}
	}

	@Override
	public void onDataChanged(int type, int method) {
		Logger2.log("收到了回调了");
		reloadContacts();
	}

	/**
	 * 和那边的回调接口
	 */
	@Override
	public void onItemCancel(MyContacts mycontacts) {
		if (mycontacts != null) {
			// Only the stored row is deleted; the list refreshes through onDataChanged.
			WhiteListDao.getInstance().deleteByPhone(mycontacts.phone_num);
		}
	}


	private void hideKeyboard(IBinder windowToken) {
		try {
			if (windowToken == null || inputMethodManager == null)
				return;
			// The flag 2 is InputMethodManager.HIDE_NOT_ALWAYS, so the keyboard stays open if the
			// user explicitly forced it.
			inputMethodManager.hideSoftInputFromWindow(windowToken, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// Unregistered before super.onDestroy so no reload is triggered during teardown.
		WhiteListDao.getInstance().removeListener(this);
		super.onDestroy();
	}
}

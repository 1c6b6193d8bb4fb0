package com.zendalia.wzry.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zendalia.wzry.databases.MingWenDao;
import com.zendalia.wzry.databases.MingWenSava;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.adapter.MingwenAttributeHolder;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.UiUtils;
import com.zendalia.wzry.view.TitleBar;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;

/**
 * 我的铭文方案：MingWenDao 里保存的方案（名称、总等级）；点一个在铭文模拟器里打开它。
 */
public class MingWenCollectFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ArrayList<MingWenSava> schemes;

    @Override
    protected int getLayoutId() {
        return R.layout.mingwen_collect_layout;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        new TitleBar(view).setTitleText("我的方案")
                .setTitleTextColor(CommonUtils.getColor(R.color.c_dce3e9))
                .showBackIcon(R.drawable.back)
                .setBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppManager.getInstance().finishActivity(getActivity());
                    }
                })
                .setTitleBarBackgroundColor(CommonUtils.getColor(R.color.c_050c15));
        // Read once when the view is built. Schemes saved afterwards appear only when this view is
        // created again.
        schemes = MingWenDao.getInstance().getAll();
        ListView listView = (ListView) view.findViewById(R.id.lv_mingwen_collect);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return schemes.size();
            }

            @Override
            public Object getItem(int position) {
                return schemes.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = UiUtils.inflate(R.layout.mingwen_shuxing_text);
                }
                MingwenAttributeHolder holder = MingwenAttributeHolder.from(convertView);
                // The holder's two text views hold the scheme name and its total level.
                holder.text1.setText(schemes.get(position).name);
                holder.text2.setText("铭文总等级: " + schemes.get(position).level);
                return convertView;
            }
        });
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the simulator with the scheme object at the tapped position, which the adapter
        // indexes the same way.
        CommonUtils.startFragmentActivity(WangZheMingWenFragment.class.getName(), schemes.get(position));
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}

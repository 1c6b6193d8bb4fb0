/*
 * Builds the header of the competition video screen: a horizontal RecyclerView of competition
 * cards plus a text label that opens a drop-down PopupWindow listing the same competitions.
 * setData fills two parallel lists: dataList feeds CompetitionHeaderVideoAdapter and headerList
 * feeds the popup rows. The adapter is created on the first setData call and only notified on
 * later calls. Picking a popup row writes its name into the label and calls HeaderSelectListener,
 * while the fixed top row resets the label and calls AllSelectListener. Both listeners are read at
 * click time and null-checked, so they can be set before or after data arrives.
 */
package com.zendalia.wzry.ui.fragment.video_competition.home;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.base.utils.LogUtils;
import com.zendalia.wzry.utils.UiUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;

public class CompetitionFragmentHeaderView {

    private static final String TAG = "CompetitionFragmentHeaderView";
    /**
     * Inflated once in the constructor and handed out by getView; the host must add it to its own
     * layout.
     */
    private View rootView;
    private TextView allTextView;
    private RecyclerView recyclerView;

    /**
     * The adapter keeps this exact list, so setData clears and refills it in place and then
     * notifies, rather than assigning a new list.
     */
    private ArrayList<VideoCompetitionHeaderBean> dataList;
    /**
     * Holds the same items as dataList; it is read only when the popup is built.
     */
    private ArrayList<VideoCompetitionHeaderBean> headerList;
    private CompetitionHeaderVideoAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Replaced by a new window on every showPopup; the row click handlers dismiss whichever window
     * is current.
     */
    private PopupWindow popupWindow;

    private HeaderSelectListener selectListener;
    private AllSelectListener allListener;
    private Activity activity;

    public CompetitionFragmentHeaderView(Activity activity) {
        this.activity = activity;
        initView();
    }

    private void initView() {
        rootView = UiUtils.inflate(R.layout.competition_fragment_layout);
        allTextView = (TextView) rootView.findViewById(R.id.competition_all);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.competition_recyclerview);
        // Horizontal orientation makes the competition cards scroll sideways.
        layoutManager = new LinearLayoutManager(MyApplication.getMyContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        dataList = new ArrayList<>();
        headerList = new ArrayList<>();
        allTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //弹出下拉框
                showPopup();
            }
        });
    }

    public void setAllListener(AllSelectListener allListener) {
        this.allListener = allListener;
    }

    public void setSelectListener(HeaderSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Rebuilds the popup from scratch on each open, so it always reflects the current headerList
     * and the label's current text.
     */
    private void showPopup() {
        View view1 = UiUtils.inflate(R.layout.competition_allvideo_layout);
        LinearLayout pop_parent_ll = (LinearLayout) view1.findViewById(R.id.pop_parent_ll);
        TextView item_all_tv = (TextView) view1.findViewById(R.id.item_all_tv);
        String currentString = allTextView.getText().toString();
        // The fixed top row is highlighted only when the label text equals that row's layout text.
        if (item_all_tv.getText().toString().equals(currentString)) {
            item_all_tv.setTextColor(Color.parseColor("#2586eb"));
        }
        item_all_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After this reset, the next showPopup highlights the top row only if this string
                // matches the text set in the popup layout.
                allTextView.setText("全部");
                if (allListener != null) {
                    allListener.onAllSelected();
                }
                popupWindow.dismiss();
            }
        });
        for (int i = 0;i < headerList.size(); i++){
            TextView textView = new TextView(MyApplication.getMyContext());
            final VideoCompetitionHeaderBean header = headerList.get(i);
            textView.setTextSize(13);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setTextColor(Color.parseColor("#888888"));
            // A row is highlighted when its name equals the label text; header.name is
            // dereferenced here, so every header needs a non-null name.
            if (header.name.equals(allTextView.getText().toString())){
                textView.setTextColor(Color.parseColor("#2586eb"));
            }
            textView.setText(header.name);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    allTextView.setText(header.name);
                    if (selectListener != null) {
                        selectListener.onHeaderSelected(header);
                    }
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 34dp top margin spaces the rows, which are added below the fixed row in
            // headerList order.
            layoutParams1.topMargin = UiUtils.dpToPx(34);
            pop_parent_ll.addView(textView, layoutParams1);
        }
        // The focusable flag, outside-touchable and a non-null background together let a tap
        // outside the popup or the back key dismiss it.
        popupWindow = new PopupWindow(view1, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(allTextView);
    }

    public interface HeaderSelectListener {
        void onHeaderSelected(VideoCompetitionHeaderBean header);
    }

    public interface AllSelectListener {
        void onAllSelected();
    }

    public View getView() {
        return rootView;
    }

    //给适配器提供数据
    public void setData(ArrayList<VideoCompetitionHeaderBean> list) {
        // Both lists are cleared first, so null or empty input leaves an empty strip and an empty
        // popup, and the adapter is still notified.
        dataList.clear();
        headerList.clear();
        if (list != null && list.size() != 0) {
            LogUtils.d(TAG, "setDataNotify" + list.size());
            //加入列表
            dataList.addAll(list);
            // Copies items in order, so a list of 3 competitions yields 3 cards and 3 popup rows
            // in the same order.
            for (int i = 0; i < dataList.size(); i++) {
                VideoCompetitionHeaderBean header = dataList.get(i);
                headerList.add(header);
            }
        }
        // The adapter is bound to dataList only once; later calls rely on the in-place refill
        // above.
        if (adapter == null) {
            adapter = new CompetitionHeaderVideoAdapter(dataList, activity);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }


}

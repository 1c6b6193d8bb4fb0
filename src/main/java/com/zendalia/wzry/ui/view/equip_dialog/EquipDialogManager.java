/*
 * Fetches one equipment's details and shows them as an overlay view added to the activity's
 * content frame rather than as a system dialog. show puts a loading view up first, requests the
 * detail URL and parses the reply with EquipBeanParser. On the main thread it then picks the one-,
 * two- or three-row layout from the bean's floor count. Every overlay goes through addDialogView,
 * which first removes the view held in dialogView, so the finished dialog replaces the loading
 * view and only one overlay is tracked at a time. dismiss and a tap outside the content both
 * remove that tracked view and clear the field.
 */
package com.zendalia.wzry.ui.view.equip_dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.content.request.RequestListener;
import com.zendalia.wzry.content.request.RequestTask;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.utils.UiUtils;
import com.zendalia.wzry.video.ActivityHelper;
import com.tencent.tmgp.sgame.gl.wx.R;

public class EquipDialogManager {

    /**
     * The overlay last attached by addDialogView, or null once removed; shared by addDialogView,
     * its tap handler and dismiss.
     */
    private View dialogView;

    public void show(String equipId){
        // A null activity makes showDialog fall back to the top activity when the reply is
        // handled.
        show(equipId,null);
    }

    public void show(String equipId,final Activity activity){
        try{
            // Returns before any view is added when there is no network or the id is empty.
            if(!CommonUtils.hasActiveNetwork()){
                ToastUtils.showToast("网络异常!");
                return;
            }
            if(TextUtils.isEmpty(equipId))
                return;
            // The loading view always goes on the current top activity, even when a specific
            // activity was passed.
            final View loadingView = LayoutInflater.from(AppManager.getInstance().getTopActivity()).inflate(R.layout.epuipdialt_lading, null);
            addDialogView(loadingView, AppManager.getInstance().getTopActivity());
            String url = String.format(ApiUrls.equipDetailUrl, equipId);
            RequestTask task = new RequestTask(true,url);

            task.setListener(new RequestListener() {
                @Override
                public void onReuestSuccess(int code, String result) {
                    // Only the view work below is posted through runOnMainThread; parsing happens
                    // in the callback itself.
                    final EquipBean equipBean = EquipBeanParser.fromJson(result);
                    Logger2.log("进来了准备显示装备 请求成功 = "+equipBean);
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null bean (non-zero error_code or bad JSON) makes showDialog
                            // return without adding anything.
                            showDialog(activity,equipBean);
                        }
                    });
                }

                @Override
                public void onReuestError(int code, String result) {
                    Logger2.log("进来了准备显示装备 失败 = ");
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the loading view is taken off and no message is shown.
                            CommonUtils.removeFromParent(loadingView);
                        }
                    });
                }
            });

            task.process();
        }catch (Exception e){

            // Exceptions thrown while setting up the request are only printed.
            e.printStackTrace();

        }


    }

    public void showDialog(Activity activity, EquipBean equipBean){
        // The top activity is looked up when the reply is handled, not when show was called.
        if(activity == null){
            activity = AppManager.getInstance().getTopActivity();
        }
        if(isUnavailable(equipBean,activity)){
            return;
        }
        // Each layout method calls isUnavailable again before inflating its view.
        switch (getFloorType(equipBean)){
            case 1:
                showOneFloorDialog(equipBean,activity);
                break;
            case 2:
                showTwoFloorDialog(equipBean,activity);
                break;
            case 3:
                showThreeFloorDialog(equipBean,activity);
                break;
        }
    }


    /**
     * 判断弹框能否显示
     *
     * @return true 代表不展示出来
     */
    public boolean isUnavailable(EquipBean equipBean,Activity activity) {
        return activity == null || activity.isFinishing() || equipBean == null;
    }

    /**
     * 显示一排装备
     */
    public void showOneFloorDialog(EquipBean equipBean,Activity activity) {
        if (isUnavailable(equipBean,activity)) {
            return;
        }
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.medal_dialog_one, null);
        TextView oneFloorNameTv = (TextView) dialogView.findViewById(R.id.one_floor_tv);
        ImageView oneFloorIv = (ImageView) dialogView.findViewById(R.id.one_floor_iv);
        TextView moneyTv = (TextView)dialogView.findViewById(R.id.one_floor_price);

        ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.floor_one.icon, oneFloorIv);
        if (!TextUtils.isEmpty(equipBean.floor_one.name)) {
            oneFloorNameTv.setText(equipBean.floor_one.name);
        }
        if(!TextUtils.isEmpty(equipBean.floor_one.price)){
            moneyTv.setText(equipBean.floor_one.price);
        }

        TextView tv = (TextView) dialogView.findViewById(R.id.tv);
        // Makes the description TextView scroll text that is longer than the view.
        tv.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (!TextUtils.isEmpty(equipBean.floor_one.description)) {
            tv.setText(equipBean.floor_one.description);
        }

        addDialogView(dialogView,activity);

    }

    /**
     * 显示两排装备
     */
    public void showTwoFloorDialog(EquipBean equipBean,Activity activity) {
        if (isUnavailable(equipBean,activity)) {
            return;
        }

        View dialogView = LayoutInflater.from(activity).inflate(R.layout.medal_dialog_two, null);

        EquipmentTwoFloorLayout twoFloorLayout = (EquipmentTwoFloorLayout) dialogView.findViewById(R.id.equip_layout);
        // The second-row count comes from floor_two.length, and EquipmentTwoFloorLayout uses it to
        // choose one, two or three columns.
        twoFloorLayout.setEquipData(equipBean.floor_two.length,equipBean);

        TextView oneFloorNameTv = (TextView) dialogView.findViewById(R.id.one_floor_tv);
        ImageView oneFloorIv = (ImageView) dialogView.findViewById(R.id.one_floor_iv);
        TextView moneyTv = (TextView)dialogView.findViewById(R.id.one_floor_price);

        ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.floor_one.icon, oneFloorIv);
        if (!TextUtils.isEmpty(equipBean.floor_one.name)) {
            oneFloorNameTv.setText(equipBean.floor_one.name);
        }
        if(!TextUtils.isEmpty(equipBean.floor_one.price)){
            moneyTv.setText(equipBean.floor_one.price);
        }
        TextView tv = (TextView) dialogView.findViewById(R.id.tv);
        tv.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (!TextUtils.isEmpty(equipBean.floor_one.description)) {
            tv.setText(equipBean.floor_one.description);
        }

        addDialogView(dialogView,activity);
    }

    /**
     * 显示三排装备
     */
    public void showThreeFloorDialog(EquipBean equipBean,Activity activity) {
        if (isUnavailable(equipBean,activity)) {
            return;
        }


        View dialogView = LayoutInflater.from(activity).inflate(R.layout.medal_dialog_three, null);

        EquipmentTwoFloorLayout twoFloorLayout = (EquipmentTwoFloorLayout) dialogView.findViewById(R.id.equip_layout);

        twoFloorLayout.setEquipData(equipBean.floor_two.length,equipBean);

        EquipmentThreeFloorLayout threeFloorLayout = (EquipmentThreeFloorLayout) dialogView.findViewById(R.id.equip_layout_three);

        // The third-row total sums every per-item array, empty ones included; e.g. lengths 3, 2
        // and 0 give 5. get(i) reads by key, which matches position because the parser fills keys
        // 0 to n-1.
        int count = 0;
        for (int i = 0; i < equipBean.mSparseArray.size(); i++) {
            count = count + equipBean.mSparseArray.get(i).length;
        }
        Log.e("fza","第三排共有"+count+"个 view");
        threeFloorLayout.setEquipment(count,equipBean);


        TextView oneFloorNameTv = (TextView) dialogView.findViewById(R.id.one_floor_tv);
        ImageView oneFloorIv = (ImageView) dialogView.findViewById(R.id.one_floor_iv);
        TextView moneyTv = (TextView)dialogView.findViewById(R.id.one_floor_price);

        ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.floor_one.icon, oneFloorIv);
        if (!TextUtils.isEmpty(equipBean.floor_one.name)) {
            oneFloorNameTv.setText(equipBean.floor_one.name);
        }
        if(!TextUtils.isEmpty(equipBean.floor_one.price)){
            moneyTv.setText(equipBean.floor_one.price);
        }
        TextView tv = (TextView) dialogView.findViewById(R.id.tv);
        tv.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (!TextUtils.isEmpty(equipBean.floor_one.description)) {
            tv.setText(equipBean.floor_one.description);
        }

        addDialogView(dialogView,activity);

    }


    //把弹框加到 Activity 的内容区上，点击弹框外部时移除
    private void addDialogView(final View dialog, final Activity activity) {
        if (dialog == null || activity == null || activity.isFinishing()) {
            return;
        }

        // The overlay fills the content frame below its top margin, so taps outside the inner
        // content reach the overlay's own listener.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View child = dialog.findViewById(R.id.ll_dialog_con);
        // Views go into the android.R.id.content frame of the activity that getRootActivity
        // returns for the given one.
        final ViewGroup contentView = (ViewGroup) ActivityHelper.getRootActivity(activity).findViewById(android.R.id.content);

        params.topMargin = UiUtils.getContentTop(activity);
        // Removing the previously tracked overlay from this frame first is what swaps the loading
        // view for the finished dialog.
        contentView.removeView(dialogView);
        contentView.addView(dialog, params);

        // Recorded so dismiss and the next addDialogView call can find it.
        dialogView = dialog;

        // The empty listener makes the inner content clickable, so taps on it are consumed there
        // and never reach the overlay's closing listener.
        if(child!=null){
            //拦截点击，点击内容区时不关闭弹框
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field, so it removes whichever overlay is tracked at the moment of the
                // tap.
                contentView.removeView(dialogView);
                dialogView = null;
            }
        });
    }

    /**
     * Maps floor_num to a layout type: 1 and 2 pass through, and any other value, including 0,
     * becomes 3.
     */
    private int getFloorType(EquipBean equipBean) {
        int type = 1;
        if (equipBean.floor_num == 1) {
            type = 1;
        } else if (equipBean.floor_num == 2) {
            type = 2;
        } else {
            type = 3;
        }
        return type;
    }

    /**
     * Removes the tracked overlay from the root activity's content frame. Returns false without
     * changes when the activity is null or finishing or nothing is tracked, and true after
     * removal.
     */
    public boolean dismiss(Activity activity){
        if(activity==null)
            return false;
        if (activity.isFinishing() || dialogView == null) {
            return false;
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        ViewGroup contentView = (ViewGroup) ActivityHelper.getRootActivity(activity).findViewById(android.R.id.content);

        contentView.removeView(dialogView);
        dialogView = null;

        return true;
    }

}

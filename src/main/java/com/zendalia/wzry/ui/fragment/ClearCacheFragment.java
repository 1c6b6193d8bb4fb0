package com.zendalia.wzry.ui.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.mode.CacheMode;
import com.zendalia.wzry.mode.ChildExistInfo;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.adapter.CacheExpandableAdapter;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ConfigKeys;
import com.zendalia.wzry.utils.SpUtils;
import com.zendalia.wzry.view.TitleBar;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Clean-up before a game: the cached files and the background apps, each group checked by default. Opened from the
 * discover tab's auto-clean row, or with "start_app" by its start button when auto-clean is on: then it cleans at
 * once, sets ConfigKeys.clearNo and closes, and DiscoverPageFragment starts the game on resume.
 */
public class ClearCacheFragment extends BaseFragment implements CacheExpandableAdapter.CacheCheckListener {
    private final ArrayList<CacheMode> groups = new ArrayList<>();
    private CacheExpandableAdapter adapter;
    private TextView totalText;
    private long checkedSize;
    private boolean startApp;

    @Override
    protected int getLayoutId() {
        return R.layout.clear_cache_layout;
    }

    @Override
    public void initData(Bundle arguments) {
        super.initData(arguments);
        // The flags sit in a nested bundle under this class's name. Missing arguments or a missing
        // bundle mean a normal open, with startApp false.
        Bundle bundle = arguments != null ? arguments.getBundle(ClearCacheFragment.class.getName()) : null;
        startApp = bundle != null && bundle.getBoolean("start_app");
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        new TitleBar(view).setTitleText("优化加速")
                .setTitleTextColor(CommonUtils.getColor(R.color.c_dce3e9))
                .showBackIcon(R.drawable.back)
                .setBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppManager.getInstance().finishActivity(getActivity());
                    }
                })
                .setTitleBarBackgroundColor(CommonUtils.getColor(R.color.c_050c15));
        totalText = (TextView) findView(R.id.tv_clear_cache_total);
        // Fills groups before the adapter is built on that same list.
        scan();
        adapter = new CacheExpandableAdapter(groups, this);
        ((ExpandableListView) findView(R.id.elv_clear_cache)).setAdapter(adapter);
        showTotal();
        findView(R.id.btn_clear_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clean();
            }
        });
        // Opened for a game start, it cleans at once without waiting for the button.
        if (startApp) {
            clean();
        }
    }

    private void scan() {
        Context context = MyApplication.getMyContext();
        CacheMode files = new CacheMode();
        files.tag_name = "缓存垃圾";
        // getExternalCacheDir can return null when external storage is unavailable, and sizeOf
        // counts that as 0.
        files.cachesize = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        CacheMode apps = new CacheMode();
        apps.tag_name = "后台应用";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            // This app's own process is left out so cleaning never stops the app itself.
            if (!process.processName.equals(context.getPackageName())) {
                ChildExistInfo info = new ChildExistInfo();
                info.name = process.processName;
                // killBackgroundProcesses takes a package name, so the first package of the
                // process is used, with the process name as fallback.
                info.packName = process.pkgList != null && process.pkgList.length > 0 ? process.pkgList[0] : process.processName;
                info.pid = process.pid;
                apps.modes.add(info);
            }
        }
        // The app group's label is a count, for example "3个". Only groups still without a label
        // get a formatted byte size below.
        apps.size = apps.modes.size() + "个";
        groups.add(files);
        groups.add(apps);
        for (CacheMode group : groups) {
            if (group.size == null) {
                group.size = Formatter.formatFileSize(context, group.cachesize);
            }
            group.isWancheng = 3;
            // The total starts as the sum of every group, and onSizeChecked adjusts it from there.
            checkedSize += group.cachesize;
        }
    }

    /** Deletes the cached files and stops the background apps of the checked groups. */
    private void clean() {
        Context context = MyApplication.getMyContext();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (int i = 0; i < groups.size(); i++) {
            CacheMode group = groups.get(i);
            if (!group.isCheckd) {
                continue;
            }
            // Index 0 is the file group because scan adds it first. Reordering scan would make a
            // different group delete the cache folders.
            if (i == 0) {
                delete(context.getCacheDir());
                delete(context.getExternalCacheDir());
            }
            for (ChildExistInfo info : group.modes) {
                manager.killBackgroundProcesses(info.packName);
            }
            group.isWancheng = 2;
            group.cachesize = 0;
            group.size = "已清理";
        }
        checkedSize = 0;
        adapter.notifyDataSetChanged();
        totalText.setText("清理完成");
        // Only a game-start open sets clearNo and closes, so DiscoverPageFragment can start the
        // game on resume.
        if (startApp) {
            SpUtils.putBoolean(ConfigKeys.clearNo, true);
            AppManager.getInstance().finishActivity(getActivity());
        }
    }

    private void showTotal() {
        totalText.setText(Formatter.formatFileSize(MyApplication.getMyContext(), checkedSize));
    }

    @Override
    public void onSizeChecked(boolean isChecked, long size) {
        // Unchecking subtracts. For example, with 5 MB checked, unchecking a 2 MB group leaves 3
        // MB.
        checkedSize += isChecked ? size : -size;
        showTotal();
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        // A directory's own length is counted as well as everything beneath it.
        long size = file.length();
        // listFiles gives null for plain files and unreadable folders, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /** Empties the folder, which itself stays. */
    private static void delete(File dir) {
        File[] children = dir != null ? dir.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                // Children are emptied first because File.delete fails on a folder that is not
                // empty.
                delete(child);
                child.delete();
            }
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}

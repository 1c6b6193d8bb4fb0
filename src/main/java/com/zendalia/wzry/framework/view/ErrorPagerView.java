/*
 * Supplies PagerManger's error-state view, whose two buttons either retry the load or open the
 * system settings screen.
 */
package com.zendalia.wzry.framework.view;

import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.tmgp.sgame.gl.wx.R;

public class ErrorPagerView extends PagerBaseView {

    private View errorView;

    public ErrorPagerView(PagerManger pagerManger) {
        super(pagerManger);
    }


    @Override
    public View createView(final PagerManger pagerManger) {
        // errorView has no field initializer, so this assignment, made while the PagerBaseView
        // constructor runs, survives subclass construction.
        errorView = LayoutInflater.from(pagerManger.getContext()).inflate(R.layout.pager_error, null);
        TextView tvAgainLoad = (TextView) errorView.findViewById(R.id.tv_again_load);
        tvAgainLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCurrenState alone does not redraw, so refreshView shows the loading view
                // before load() starts again.
                pagerManger.setCurrenState(PagerManger.PagerState.STATE_LOADING);
                pagerManger.refreshView();
                pagerManger.load();
            }
        });

        TextView tvSetInternet = (TextView) errorView.findViewById(R.id.tv_set_internet);
        tvSetInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from starting the settings screen is printed rather than thrown.
                try {
                    if (pagerManger.getPageContext() != null) {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        pagerManger.getPageContext().startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return errorView;
    }
}

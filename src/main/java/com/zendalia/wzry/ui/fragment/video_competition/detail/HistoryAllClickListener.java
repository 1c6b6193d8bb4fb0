/*
 * Gives the "all" button a BaseDetailView.ClickHandler whose enclosing instance is the given view;
 * view.super qualifies the inner-class superclass constructor.
 */
package com.zendalia.wzry.ui.fragment.video_competition.detail;

import android.view.View;

import com.zendalia.wzry.ui.fragment.video_column.detail.BaseDetailView;
import com.zendalia.wzry.ui.fragment.video_column.popwindow.VideoSelectbean;

class HistoryAllClickListener extends BaseDetailView.ClickHandler {

	HistoryAllClickListener(CompetitionDetailHistoryView view, VideoSelectbean pendingSelectBean) {
		view.super(pendingSelectBean);
	}

	@Override
	public void handleClick(View v) {
		// Nothing to do on click.
	}
}

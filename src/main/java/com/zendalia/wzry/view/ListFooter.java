/*
 * Builds a list footer from the listview_footer layout once, at construction, and switches it
 * between a "more" text and a loading spinner. The two states come from showLoadMoreText and
 * showLoading, which also make the whole footer visible; the other setters change one child at a
 * time. The text and spinner are hidden with INVISIBLE rather than GONE, so swapping them leaves
 * the footer height unchanged.
 */
package com.zendalia.wzry.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendalia.wzry.utils.UiUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

public class ListFooter {

	private View rootView;

	private TextView moreText;

	private ProgressBar progressBar;

	private View topLine;

	public ListFooter() {
		initView();
	}

	/**
	 * Runs only from the constructor, so every other method reads fields set here; a layout
	 * without one of these ids leaves that field null, which the null-checking setters tolerate.
	 */
	private void initView() {
		rootView = UiUtils.inflate(R.layout.listview_footer);
		moreText = (TextView) rootView.findViewById(R.id.text_more);
		progressBar = (ProgressBar) rootView
				.findViewById(R.id.load_progress_bar);
		topLine = rootView.findViewById(R.id.list_foot_top_line);
	}

	public View getView() {
		return rootView;
	}

	/**
	 * A null or empty text is ignored, so the previous text stays.
	 */
	public void setMoreText(String text) {
		if (moreText != null&&!TextUtils.isEmpty(text)) {
			moreText.setText(text);
		}
	}

	/**
	 * Unlike the other toggles, this uses GONE, so a hidden line gives up its space; it also has
	 * no null check, so the layout must contain list_foot_top_line.
	 */
	public void setTopLineVisible(boolean isVisible) {
		if (isVisible) {
			topLine.setVisibility(View.VISIBLE);
		} else {
			topLine.setVisibility(View.GONE);
		}
	}

	public void setProgressVisible(boolean isVisible) {
		if (progressBar != null) {
			if (isVisible) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				progressBar.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setMoreTextVisible(boolean isVisible) {
		if (moreText != null) {
			if (isVisible) {
				moreText.setVisibility(View.VISIBLE);
			} else {
				moreText.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * This and setRootVisibleOrGone differ only in the hidden state: this one keeps the footer's
	 * space, the other collapses it.
	 */
	public void setRootVisibleOrInvisible(boolean isVisible) {
		if (rootView != null) {
			if (isVisible) {
				rootView.setVisibility(View.VISIBLE);
			} else {
				rootView.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setRootVisibleOrGone(boolean isVisible) {
		if (rootView != null) {
			if (isVisible) {
				rootView.setVisibility(View.VISIBLE);
			} else {
				rootView.setVisibility(View.GONE);
			}
		}
	}

	public void showLoadMoreText() {
		rootView.setVisibility(View.VISIBLE);
		if (progressBar != null) {
			progressBar.setVisibility(View.INVISIBLE);
		}
		if (moreText != null) {
			moreText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The opposite of showLoadMoreText; calling one of the pair at each load start or finish keeps
	 * exactly one child showing.
	 */
	public void showLoading() {
		rootView.setVisibility(View.VISIBLE);
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		if (moreText != null) {
			moreText.setVisibility(View.INVISIBLE);
		}
	}

}

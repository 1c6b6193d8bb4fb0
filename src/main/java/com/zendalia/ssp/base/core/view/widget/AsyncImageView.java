package com.zendalia.ssp.base.core.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

/**
 * 可播放 GIF 数据的 ImageView。setGifData 后显示第一帧，play 开始播放，reset 回到第一帧并停止
 */
@SuppressWarnings("deprecation")
public class AsyncImageView extends ImageView {

	/**
	 * 没有可显示内容时的占位
	 */
	public enum Placeholder {
		DEFAULT
	}

	private Placeholder placeholder;
	private Movie movie;
	private int gifWidth;
	private int gifHeight;
	private boolean playing;
	private long startTime;

	public AsyncImageView(Context context) {
		super(context);
		// Movie 需要软件绘制
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public void setPlaceholder(Placeholder placeholder) {
		this.placeholder = placeholder;
	}

	/**
	 * GIF 绘制的目标尺寸，0 表示使用原始尺寸
	 */
	public void setSize(int width, int height) {
		this.gifWidth = width;
		this.gifHeight = height;
	}

	public void setGifData(byte[] data) {
		movie = data == null ? null : Movie.decodeByteArray(data, 0, data.length);
		startTime = 0;
		// The gray placeholder appears only when decoding fails and DEFAULT is set. Otherwise the
		// drawable is cleared so onDraw shows only the GIF.
		if (movie == null && placeholder == Placeholder.DEFAULT) {
			setImageDrawable(new ColorDrawable(Color.LTGRAY));
		} else {
			setImageDrawable(null);
		}
		invalidate();
	}

	public void reset() {
		playing = false;
		startTime = 0;
		invalidate();
	}

	public void play() {
		playing = true;
		startTime = 0;
		invalidate();
	}

	public void release() {
		playing = false;
		movie = null;
		setImageDrawable(null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			super.onDraw(canvas);
			return;
		}
		int time = 0;
		int duration = movie.duration();
		if (playing && duration > 0) {
			long now = SystemClock.uptimeMillis();
			// 0 means playback has not started. The first frame drawn after play() sets it, so
			// playback begins at frame 0.
			if (startTime == 0) {
				startTime = now;
			}
			// Wraps elapsed time into the loop: with duration 1200 and 2500 ms elapsed, the frame
			// at 100 is shown. A zero duration stays on frame 0.
			time = (int) ((now - startTime) % duration);
		}
		movie.setTime(time);
		int width = gifWidth > 0 ? gifWidth : movie.width();
		int height = gifHeight > 0 ? gifHeight : movie.height();
		canvas.save();
		if (movie.width() > 0 && movie.height() > 0) {
			// Each axis is scaled on its own, so the aspect ratio is not kept: setSize(300, 100)
			// on a 100×100 GIF stretches it three times wider.
			canvas.scale((float) width / movie.width(), (float) height / movie.height());
		}
		movie.draw(canvas, 0, 0);
		canvas.restore();
		if (playing) {
			// Redrawing itself drives the animation. reset and release stop it.
			invalidate();
		}
	}
}

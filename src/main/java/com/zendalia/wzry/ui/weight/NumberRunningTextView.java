/*
 * Animates a number counting up from zero to a target in a TextView. setContent filters repeated
 * text and, by the mode attribute, hands the string to the decimal or the integer animation. Each
 * one parses the string, stores the target and a zeroed current value in fields, and submits one
 * task to a single-thread executor that posts the first step message carrying the per-step
 * increment. The handler then shows the current value, adds the increment and re-sends the message
 * to itself until the target is reached, when it shows the exact target. NumberFormats supplies
 * the thousands grouping used for decimal text plus two standalone formatting helpers.
 */
package com.zendalia.wzry.ui.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tencent.tmgp.sgame.gl.wx.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 展示数据滚动的view
 * 
 */

public class NumberRunningTextView extends TextView {

	/**
	 * Single worker that only posts the first step message; onDetachedFromWindow replaces it, so
	 * the view can animate again after being reattached.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(1);
	/**
	 * Always two fraction digits, so 3.3333 shows as 3.33 and the target 100 as 100.00.
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");

	/**
	 * 小数滚动的当前值和目标值
	 */
	private double decimalCurrent = 0;
	private double decimalTarget;

	/**
	 * 整数滚动的当前值和目标值
	 */
	private int intCurrent;
	private int intTarget;
	/**
	 * Number of increments an animation is split into, read from the first styleable attribute
	 * (default 30).
	 */
	private int steps;

	private static final int MSG_DECIMAL = 0;
	private static final int MSG_INTEGER = 1;
	/**
	 * Text of the previous setContent call when ignoreRepeat is on; it is compared to skip
	 * restarting the same animation.
	 */
	private String lastContent;
	/**
	 * 0 selects the decimal animation; any other value selects the integer one.
	 */
	private int mode;
	private boolean groupDigits;
	private boolean ignoreRepeat;

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the view; every setText happens there even though the first message comes from the executor
	 * thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_DECIMAL:
				// The value is shown before the step is added, so the first frame is 0.00.
				String decimalContent = decimalFormat.format(decimalCurrent)
						.toString();
				if (groupDigits) {
					decimalContent = NumberFormats
							.groupThousands(decimalContent);
					if (!TextUtils.isEmpty(decimalContent)) {
						NumberRunningTextView.this.setText(decimalContent);
					}
				} else {
					if (!TextUtils.isEmpty(decimalContent)) {
						NumberRunningTextView.this.setText(decimalContent);
					}
				}

				// msg.obj carries the per-step increment as a boxed Double and is passed on
				// unchanged to each later message. Example: target 100 with 30 steps adds 3.333…
				// each time, showing 0.00, 3.33, 6.67 … until the sum reaches 100.
				decimalCurrent += (double) msg.obj;
				// Once the running sum reaches the target it may have overshot, so the else branch
				// shows the formatted target rather than decimalCurrent.
				if (decimalCurrent < decimalTarget) {
					Message message = handler.obtainMessage();
					message.what = MSG_DECIMAL;
					message.obj = msg.obj;
					// Sent with no delay, so each step waits only for the looper to reach it in
					// the queue.
					handler.sendMessage(message);
				} else {
					if (groupDigits) {
						decimalContent = NumberFormats
								.groupThousands(decimalFormat
										.format(decimalTarget));
						if (!TextUtils.isEmpty(decimalContent)) {
							NumberRunningTextView.this.setText(decimalContent);
						}
					} else {
						decimalContent = decimalFormat.format(decimalTarget);
						if (!TextUtils.isEmpty(decimalContent)) {
							NumberRunningTextView.this.setText(decimalContent);
						}
					}
				}
				break;
			case MSG_INTEGER:
				if (!TextUtils.isEmpty(String.valueOf(intCurrent))) {
					NumberRunningTextView.this.setText(String
							.valueOf(intCurrent));
				}
				// Integer increment from msg.obj. Example: target 95 with 30 steps adds 3, showing
				// 0, 3 … 93; the next sum, 96, is not below 95, so 95 itself is shown.
				intCurrent += (int) msg.obj;
				if (intCurrent < intTarget) {
					Message message = handler.obtainMessage();
					message.what = MSG_INTEGER;
					message.obj = msg.obj;
					handler.sendMessage(message);
				} else {
					if (!TextUtils.isEmpty(String.valueOf(intTarget))) {
						NumberRunningTextView.this.setText(String
								.valueOf(intTarget));
					}
				}
				break;
			}
		}
	};

	public NumberRunningTextView(Context context) {
		this(context, null);
	}

	public NumberRunningTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public NumberRunningTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		// Values are read by position in the R.styleable.NumberRunningTextView array, so indices 0
		// to 3 must match that array's order.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.NumberRunningTextView);
		steps = a.getInt(0, 30);
		mode = a.getInt(1, 0);
		groupDigits = a.getBoolean(2, true);
		ignoreRepeat = a.getBoolean(3, true);
		a.recycle();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Handler messages already queued are unaffected, and a task already submitted still runs
		// after shutdown, so a running animation continues to its end.
		executor.shutdown();
		executor = Executors.newFixedThreadPool(1);
	}

	/**
	 * 设置展示文本内容
	 *
	 */
	public void setContent(String content) {

		// Only the first call, made while lastContent is empty, and calls with new text reach
		// dispatchText; an identical string returns early.
		if (ignoreRepeat) {
			if (TextUtils.isEmpty(lastContent)) {
				lastContent = content;
			} else {
				if (lastContent.equals(content)) {
					return;
				} else {
					lastContent = content;
				}
			}
		}

		dispatchText(content);
	}

	private void dispatchText(String text) {
		if (mode == 0) {
			startDecimalAnimation(text);
		} else {
			startIntegerAnimation(text);
		}
	}

	/**
	 * 展示小数
	 * 
	 */
	public void startDecimalAnimation(String content) {
		// Commas are stripped before parsing; a negative value such as "-1,234.50" ends on its
		// signed target.
		String number = content.replace(",", "");

		try {
			// A string that does not parse goes to the catch below and is shown as given, without
			// animation.
			decimalTarget = Double.parseDouble(number);
			/**
			 * 值为0时直接展示原文本
			 */
			if (decimalTarget == 0) {
				if (!TextUtils.isEmpty(content)) {
					NumberRunningTextView.this.setText(content);
				}
				return;
			}

			// Reset before submitting, so each new call counts up from zero.
			decimalCurrent = 0;
			executor.execute(new Runnable() {
				@Override
				public void run() {
					Message message = handler.obtainMessage();
					// Example: target 0.12 with 30 steps gives 0.004, which is raised to 0.01, so
					// the count takes twelve steps.
					double delta = decimalTarget / steps;
					message.what = MSG_DECIMAL;
					/**
					 * 增长步长最小为0.01
					 */
					message.obj = delta < 0.01 ? 0.01 : delta;
					handler.sendMessage(message);
				}
			});
		} catch (NumberFormatException e) {
			e.printStackTrace();
			setText(content);
		}
	}

	/**
	 * 展示整数
	 * 
	 */
	public void startIntegerAnimation(String content) {
		// Commas are removed first, so grouped input such as "1,200" parses as 1200.
		String number = content.replace(",", "");
		try {
			intTarget = Integer.parseInt(number);
			/**
			 * 值小于步数时直接展示原文本
			 */
			if (intTarget < steps) {
				if (!TextUtils.isEmpty(content)) {
					NumberRunningTextView.this.setText(content);
				}
				return;
			}
			intCurrent = 0;
			executor.execute(new Runnable() {
				@Override
				public void run() {
					Message message = handler.obtainMessage();
					// Integer division; the check above ensures intTarget is at least steps, so
					// delta is at least 1 and the handler loop always advances.
					int delta = intTarget / steps;
					message.what = MSG_INTEGER;
					message.obj = delta;
					handler.sendMessage(message);
				}
			});
		} catch (NumberFormatException e) {
			e.printStackTrace();
			if (!TextUtils.isEmpty(content)) {
				NumberRunningTextView.this.setText(content);
			}
		}
	}

	public static class NumberFormats {
		/**
		 * 数字每隔三位 逗号分割
		 * 
		 */
		public static String groupThousands(String src) {
			// The input is expected in "0.00" form. Three-character chunks are taken from the
			// reversed text, so the first chunk is ".dd". The last comma, the one before the
			// point, is removed at the end. "1234.56" becomes "1,234.56"; a minus sign is kept in front.
			if (src.startsWith("-")) {
				// Recurses on the unsigned part, so the grouping never sees the sign.
				return "-" + groupThousands(src.substring(1));
			}
			String srcReverse = new StringBuilder(src).reverse().toString();
			// A lone "0" has no decimal point to split on, so it is returned unchanged.
			if (srcReverse.equals("0")) {
				return srcReverse;
			}
			String destination = "";
			for (int i = 0; i < srcReverse.length(); i++) {
				if (i * 3 + 3 > srcReverse.length()) {
					destination += srcReverse.substring(i * 3,
							srcReverse.length());
					break;
				}
				destination += srcReverse.substring(i * 3, i * 3 + 3);
				destination += ",";
			}
			// A trailing comma appears when the length is a multiple of three: for "123.45" the
			// chunks are "54." and "321" plus an empty remainder, which leaves "54.,321," before
			// this trim.
			if (destination.endsWith(",")) {
				destination = destination.substring(0, destination.length() - 1);
			}
			destination = new StringBuilder(destination).reverse().toString();
			StringBuilder sb = new StringBuilder();
			// Drops the comma nearest the end, the one just before the decimal point, and keeps
			// the text on both sides of it.
			sb.append(destination.substring(0, destination.lastIndexOf(",")));
			sb.append(destination.substring(
					destination.lastIndexOf(",") + 1, destination.length()));
			return sb.toString();
		}

		/**
		 * Keeps at most two fraction digits and rounds toward negative infinity, so 3.789 gives
		 * 3.78 and -3.781 gives -3.79; grouping size 0 leaves the integer part ungrouped.
		 */
		public static String formatTwoDecimals(double src) {

			DecimalFormat decimalFormat = new DecimalFormat();
			decimalFormat.setMaximumFractionDigits(2); // 设置最多两位小数点
			decimalFormat.setGroupingSize(0);
			decimalFormat.setRoundingMode(RoundingMode.FLOOR);
			return decimalFormat.format(src);
		}

		/**
		 * Parses a "yyyy-MM-dd HH:mm:ss" string and returns only its "yyyy-MM-dd" part; on a parse
		 * failure it returns a fixed error message instead of throwing.
		 */
		public static String formatDate(String date) {
			String untee = "";
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date date1;
			try {
				date1 = formatter.parse(date);
				SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
				untee = formatter2.format(date1);
			} catch (ParseException e) {
				e.printStackTrace();
				untee = "日期获取失败";
			}
			return untee;
		}

	}
}

/*
 * Drives one ad from request to display: the constructor builds the request parameters and a
 * loader, requestAd hands both to the loader with this object as listener, and the loader's add
 * callback renders the result into a lazily created inner view. After a successful render, add
 * posts showIfReady to the main thread and then polls from its own thread whether the view is on
 * screen. The controller and its view share one AdState, so flags set by window attachment, the
 * close button and showing steer both the visibility check and closing. Subclasses supply the view
 * and the ready, show and close hooks, and closeView runs the close hooks at most once.
 */
package com.zendalia.ssp.base.core.ad.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.zendalia.ssp.base.device.AppContext2;
import com.zendalia.ssp.base.device.Logger2;
import com.zendalia.ssp.base.core.common.ConstantPool;
import com.zendalia.ssp.base.core.errorreport.ErrorInfo;
import com.zendalia.ssp.base.core.errorreport.ErrorReporter;
import com.zendalia.ssp.base.core.listener.DataListener;
import com.zendalia.ssp.base.core.listener.Drawer;
import com.zendalia.ssp.base.core.request.params.RequestConfig;
import com.zendalia.ssp.base.core.request.params.RequestParams;
import com.zendalia.ssp.base.core.ui.AdView;
import com.zendalia.ssp.base.core.ui.ViewRenderer;
import com.zendalia.ssp.base.dex.DexManager;

import java.util.List;

/**
 * 请求广告并展示的抽象类
 */
public abstract class AbstractAdView implements DataListener {
	
	private AdContentView adView;
	protected AdView adLoader;
	protected RequestParams request;
	protected RequestConfig adData;
	protected Context context;
	/**
	 * Shared by this controller and its AdContentView, and written from both the main thread and
	 * the thread that runs checkAdVisible.
	 */
	protected AdState adState;
	/**
	 * Passed with every error report, so all reports from this ad carry the same ErrorInfo.
	 */
	protected ErrorInfo callback;
	
	/**
	 * The loader must exist before getAdView is first called, because the view's constructor asks
	 * it for a renderer.
	 */
	protected AbstractAdView(Context ctx, String appId, String packageName, String adSlotId, ConstantPool.AdType adType) {
		this.context = ctx;
		
		adState = new AdState();
		
		callback = new ErrorInfo();
		
		request = new RequestParams(appId, adSlotId, packageName, adType);
		
		adLoader = DexManager.getInstance(ctx).createCoreLoader(ctx);
	}
	
	/**
	 * Synchronized so two threads can't each create a view; the cast is unchecked, so asking for
	 * the wrong subclass fails with a ClassCastException at the caller's assignment.
	 */
	@SuppressWarnings("unchecked")
	public synchronized <T extends AdContentView> T getAdView() {
		if(adView == null) {
			adView = createAdView(context);
		}
		
		return (T) adView;
	}
	
	protected void attachView() {
		AppContext2.removeFromParent(getAdView());
	}
	
	protected void requestAd(int[] adSlotSizes) {
		// Locks on the class, so requests from all ad instances reach the loader one at a time;
		// the slot sizes go into the shared request just before binding.
		synchronized(AbstractAdView.class) {
			request.adslotSizes = adSlotSizes;
			
			adLoader.bindResponse(request, callback, this);
		}
	}
	
	@Override
	public void clear() {
		Logger2.info("onStartRequestAd " + Logger2.formatTime(System.currentTimeMillis()));
	}
	
	@Override
	public void onError(String message, int errCode) {
		// Close type 4 marks an error close, which closeView exempts from its not-shown report;
		// the error itself is reported on the next line.
		closeView(4);
		ErrorReporter.getInstance().report(callback, errCode, message);
		Logger2.error(message);
	}
	
	@Override
	public void setItems(List<RequestConfig> requestRes) {
		
	}
	
	@Override
	public void add(RequestConfig item) {
		Logger2.info("onAdReach " + Logger2.formatTime(System.currentTimeMillis()));
		this.adData = item;
		// The timer starts just before rendering, so the timeout check measures only renderAd's
		// duration; e.g. readTimeout 500 and a 600 ms render give error -3.
		long start = System.currentTimeMillis();
		adState.isRendered = getAdView().renderAd(adData);
		if(!adState.isRendered) {
			onError("广告渲染失败，createType:" + adData.bidType + "\n ImgUrl : " + adData.extraParams,
					-4);
		} else if(!adState.isReady) {
			onAdReady();
		} else {
			long cost = System.currentTimeMillis() - start;
			if(cost >= adData.readTimeout) {
				onError("广告渲染超时" + "   超时时间 ：" + adData.readTimeout
						+ "\n ImgUrl : " + adData.extraParams,
						-3);
			} else {
				// isShow is set before the posted showIfReady runs; if showing fails, the main
				// thread resets it to false, which ends the polling loop in checkAdVisible.
				adState.isShow = true;
				adState.isClosed = false;
				
				AppContext2.postToMainThread(new Runnable() {
					@Override
					public final void run() {
						// 通过返回的boolean值来更改是否展示的状态
						adState.isShow = getAdView().showIfReady();
						Logger2.debug("onAdReach    isShow : " + adState.isShow);
					}
				});
				
				// Runs on the calling thread, not the main thread, and can block for about three
				// seconds.
				checkAdVisible();
			}
		}
	}
	
	private boolean isScreenOn() {
		return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
	}
	
	/**
	 * Returns on the first poll where isViewVisible is false, once 3000 ms have passed, or when
	 * isShow drops to false, and that last case ends in onError. With 500 ms sleeps the view is
	 * polled about seven times, at roughly 0, 0.5, and so on up to 3 s, before the timeout branch
	 * fires.
	 */
	protected void checkAdVisible() {// 检测广告是否被遮挡
		if(isScreenOn()) {
			long startTime = System.currentTimeMillis();
			do {
				// isViewVisible returns true while the view is hidden or covered. At least half
				// visible ends the check after refreshing the view and calling loadRequestAt.
				boolean isVisible = isViewVisible(getAdView(), 0.5f);
				if(!isVisible) {
					getAdView().refreshView();
					adLoader.loadRequestAt(adData, 0);
					return;
				}
				
				if((System.currentTimeMillis() - startTime) >= 3000) {
					// If the view is attached but never passed the check, the problem is only
					// reported. If it is still unattached, it is treated as an error, which also
					// closes the view with type 4.
					if(adState.isAttached) {
						adState.isShow = false;
						Logger2.debug("广告被遮挡");
						
						ErrorReporter.getInstance().report(callback, -5,
								"广告被遮挡");
					} else {
						adState.isShow = false;
						Logger2.debug("3秒内没有被加载到父布局中");
						onError("3秒内没有被加载到父布局中", -5);
					}
					return;
				}
				
				try {
					Thread.sleep(500);
				} catch(InterruptedException e) {
					e.printStackTrace();
				}
			} while(adState.isShow);
			
			Logger2.debug("checkView 广告展现失败");
			onError("广告展现失败 mAdInfo.isShow = " + adState.isShow,
					-5);
		} else {
			// With the screen off nothing is polled; only the -5 report is sent.
			ErrorReporter.getInstance().report(callback, -5,
					"手机屏幕没有点亮");
		}
	}
	
	protected boolean isViewVisible(View view, float scale) {
		return adLoader.isVisibleAtRatio(view, scale);
	}
	
	/**
	 * Runs on the main thread whatever thread calls it. isClosed turns later calls from the error,
	 * detach and close-button paths into no-ops after the first.
	 */
	protected void closeView(final int closeType) {
		AppContext2.postToMainThread(new Runnable() {
			@Override
			public final void run() {
				if(!adState.isClosed) {
					Logger2.info("closeView  closeType : " + closeType);
					onBeforeClose(closeType);
					onAfterClose(closeType);
					
					// Types 3 (detached) and 4 (error) skip the not-shown report; e.g. a
					// close-button close (type 2) before the ad shows is reported.
					if(!(adState.isShow || closeType == 4 || closeType == 3)) {
						ErrorReporter.getInstance().report(callback, -5,
								getClass().getSimpleName() + "广告未展示！广告关闭类型： " + closeType);
					}
					adState.isClosed = true;
				}
			}
		});
	}
	
	// ===================================================================================
	protected abstract void onBeforeClose(int closeType);
	
	protected abstract void onAfterClose(int closeType);
	
	protected abstract void onAdReady();
	
	protected abstract void onAdShow();
	
	protected abstract AdContentView createAdView(Context ctx);
	
	// ===================================================================================
	public abstract class AdContentView extends FrameLayout implements View.OnClickListener {
		
		/**
		 * Hit area of the drawn close button; null while the button is hidden, so no tap matches.
		 */
		private RectF closeRect;
		public ViewRenderer renderer;
		protected int[] screenSize = AppContext2.getScreenSize(true);
		
		@SuppressLint("ClickableViewAccessibility")
		protected AdContentView(Context ctx) {
			super(ctx);
			
			// Both setters ignore their argument, so these calls install the view's own touch and
			// click handling.
			setOnTouchListener(null);
			setOnClickListener(null);
			setVisibility(View.GONE);
			
			// getViewSize runs during construction, before any subclass field initialisers, so it
			// must not depend on subclass fields.
			int[] size = getViewSize();
			renderer = adLoader.createView(ctx, size[0], size[1]);
			
			renderer.setDrawer(new Drawer() {
				@Override
				public final void draw(Canvas canvas) {
					drawContent(canvas);
				}
			});
			
			addView(renderer.getView(), new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
		}
		
		public boolean isAttached() {
			return adState.isAttached;
		}
		
		public abstract int[] getViewSize();
		
		protected abstract void onCloseAction(int closeType);
		
		protected abstract void drawContent(Canvas canvas);
		
		/**
		 * Stores the hit rectangle that the touch listener tests; an empty text falls back to ×.
		 */
		protected void drawCloseButton(Canvas canvas, int color, String text, int bgAlpha) {
			if(!adState.closeBtnVisible) {
				closeRect = null;
				return;
			}
			
			if(TextUtils.isEmpty(text)) {
				text = "×";
			}
			
			closeRect = renderer.drawText(canvas, text, color, bgAlpha, scale(14), Gravity.RIGHT | Gravity.TOP, true);
		}
		
		protected void drawText(Canvas canvas, int color, String text, int bgAlpha, int gravity) {
			renderer.drawText(canvas, text, color, bgAlpha, scale(14), gravity, false);
		}
		
		protected void drawFrame(Canvas canvas, float aphla) {
			renderer.drawOverlay(canvas, aphla);
		}
		
		@Override
		public final void setOnClickListener(OnClickListener l) {
			super.setOnClickListener(this);// 复写父类的onClick方法，清空外部设置
		}
		
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int height = 0;
			int[] size = getViewSize();
			int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
			int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
			int width;
			if(widthMode == View.MeasureSpec.EXACTLY) {
				width = getPaddingLeft() + getPaddingRight() + widthSize;
			} else if(size != null) {
				width = getPaddingLeft() + getPaddingRight() + size[0];
				widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
			} else {
				width = 0;
			}
			
			int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
			int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
			if(heightMode == View.MeasureSpec.EXACTLY) {
				height = getPaddingTop() + getPaddingBottom() + heightSize;
			} else if(size != null) {
				height = getPaddingTop() + getPaddingBottom() + size[1];
				heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
			}
			
			setMeasuredDimension(width, height);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public final void setOnTouchListener(OnTouchListener l) {
			// The passed listener is ignored. This one records the down and up points in adData
			// and returns true only for a tap whose down and up points both lie in closeRect, so
			// every other touch still reaches onClick.
			super.setOnTouchListener(new OnTouchListener() {
				@Override
				public final boolean onTouch(View v, MotionEvent event) {
					boolean ret = false;
					
					switch(event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							adData.downX = event.getX();
							adData.downY = event.getY();
							break;
						case MotionEvent.ACTION_UP:
							adData.upX = event.getX();
							adData.upY = event.getY();
							
							// 点击事件-->关闭广告  进行分发
							if(closeRect != null && closeRect.contains((int) adData.downX, (int) adData.downY) && closeRect.contains((int) adData.upX, (int) adData.upY)) {
								Logger2.info("点击了关闭按钮,canClose:" + adState.closeBtnVisible);
								ret = true;
								if(adState.closeBtnVisible) {
									closeView(2);// 关闭广告
								}
							}
							break;
						default:
							break;
					}
					
					return ret;
				}
			});
		}
		
		/**
		 * Any exception from the renderer counts as a failed render, which add reports with -4.
		 */
		boolean renderAd(RequestConfig mAdData) {
			boolean check = false;
			try {
				check = renderer.accepts(mAdData);
			} catch(Exception e) {
				Logger2.error(" 渲染广告失败  Exception 如下：");
				e.printStackTrace();
			}
			return check;
		}
		
		@Override
		protected void onAttachedToWindow() {
			// isAttached decides in checkAdVisible whether an expired check only reports or also
			// closes the ad.
			adState.isAttached = true;
			
			Logger2.info(getClass().getSimpleName() + "onAttachedToWindow");
			super.onAttachedToWindow();
		}
		
		@Override
		protected void onDetachedFromWindow() {
			super.onDetachedFromWindow();
			Logger2.info("AbstractAd.this.hashCode    :    " + AbstractAdView.this.hashCode());
			adState.isAttached = false;
			// Type 3 skips the not-shown report in closeView.
			closeView(3);
		}
		
		/**
		 * Returns true only when the ad is not closed, is rendered, the renderer is ready and no
		 * exception occurs; add stores the result in isShow.
		 */
		public boolean showIfReady() {
			boolean success = false;
			
			if(!adState.isClosed && adState.isRendered && renderer.isReady()) {
				try {
					setVisibility(View.VISIBLE);
					// 添加默认动画
					Animation animation = AnimationUtils.loadAnimation(AppContext2.getContext(),
							android.R.anim.fade_in);
					startAnimation(animation);
					
					Logger2.info(getClass().getSimpleName() + "VISIBLE");
					onAdShow();
					success = true;
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			
			return success;
		}
		
		/**
		 * Uses postInvalidate because checkAdVisible calls this off the main thread.
		 */
		private void refreshView() {
			if(adState.closeBtnVisible) {
				renderer.getView().postInvalidate();
			}
		}
		
		@Override
		public void onClick(View v) {
			// Taps flagged by isRapidRepeat are ignored. Otherwise loadRequestAt runs first when
			// isViewVisible is false, then onCloseAction with the ad's networkType, then
			// loadRequest.
			if(!AppContext2.isRapidRepeat()) {
				if(!isViewVisible(getAdView(), 0.5f)) {
					adLoader.loadRequestAt(adData, 0);
				}
				
				onCloseAction(adData.networkType);
				
				adLoader.loadRequest(adData);
			}
		}
		
		/**
		 * Scales from a 640-wide basis to the real screen width; e.g. 14 on a 1080-pixel width
		 * gives (1080 / 640) × 14 = 23.625, truncated to 23.
		 */
		protected int scale(int dim) {
			return (int) ((screenSize[0] / 640.0) * dim);
		}
		
		/**
		 * Takes effect on the next draw, when drawCloseButton sets or clears closeRect.
		 */
		public void setCloseBtnVisible(boolean visible) {
			adState.closeBtnVisible = visible;
		}
		
	}
}

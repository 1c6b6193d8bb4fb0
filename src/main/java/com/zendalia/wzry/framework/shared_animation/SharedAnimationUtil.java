/*
 * Animates a view from the spot where a clicked view sat on the launching screen into its own
 * place on the launched screen, and back again on exit. startSharedActivity captures the clicked
 * view's screen location, size and matrix into a parcelable SharedViewParams and puts it in the
 * intent, and fromActivity reads it back in the new activity. On API 21+ with transitions enabled,
 * enter only sets a matching transition name and exit calls finishAfterTransition. Otherwise enter
 * waits for the first pre-draw, measures the new view and runs a ViewPropertyAnimator, which exit
 * reuses to animate back before finishing with no window animation.
 */
package com.zendalia.wzry.framework.shared_animation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.zendalia.wzry.framework.Logger2;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.Arrays;

/*
 *1, 在App的任意位置
	startSharedActivity(activity, intent, clickView, true/false); 即可启动共享转场动画.
	true会在5.0以上使用转场动画,5.0以下使用兼容页面动画.
	
  2, 在被启动的Activity onCreate()中,
  	SharedAnimationUtil util = SharedAnimationUtil.fromActivity(activity);
  	util.enter(headerView);
  	headerView: 需要进场的View
  	
  3, 退出Activity
   	util.exit(activity);
 */
public class SharedAnimationUtil {

	/**
	 * Null when the launching intent carried no params under SHARED_NAME_KEY; startEnter and the
	 * manual exit paths then return early.
	 */
	private final SharedViewParams mParams;
	/**
	 * Milliseconds for every animator this class starts; change it with setDuration before calling
	 * enter.
	 */
	private long mDuration = 500;

	/**
	 * Created by runEnterAnimation on the entering view; exitWithTarget and exitWithAlpha reuse it
	 * on the manual path, so the enter pre-draw step must have run before either exit is called.
	 */
	private ViewPropertyAnimator mAnimator;

	/**
	 * Single listener slot written by both setEnterListener and setExitListener; only the enter
	 * animation attaches it, because both exit methods put their own finishing listener on
	 * mAnimator.
	 */
	private AnimatorListenerAdapter mListener;
	/**
	 * Serves both as the intent extra key for the params and as the shared-element transition
	 * name, so the launching and launched views pair up under the same string.
	 */
	private static final String SHARED_NAME_KEY = "shared_name";
	/**
	 * Static, so it is set by whichever startSharedActivity call ran last in the process; enter
	 * and exit read it to pick the platform transition over the manual one.
	 */
	private static boolean transitionEnabled;
	private Interpolator mInterpolator;

	private SharedAnimationUtil(SharedViewParams params) {
		this.mParams = params;
	}

	/**
	 * 传递被点击的view,将点击的内信息 封装到SharedViewParams,最后封装到Parcelable以供 intent 传递;
	 * 
	 * @param tarView
	 * @return
	 */
	public static SharedViewParams createParams(View tarView) {
		// Fills only the clicked view's side; the target fields stay zero until captureTarget and
		// computeTransform run in the launched activity.
		return new SharedViewParams().captureBasics(tarView);
	}

	/**
	 * 取出 共享元素View 参数,
	 * 
	 * @param activity
	 * @return SharedAnimationUtil
	 */
	public static SharedAnimationUtil fromActivity(Activity activity) {
		// Only a null activity yields null; a missing extra still produces an instance, whose
		// mParams is null.
		if (activity == null)
			return null;

		Intent intent = activity.getIntent();
		SharedViewParams  parcelable = intent.getParcelableExtra(SHARED_NAME_KEY);
		Logger2.log("parcelable = " + parcelable);
		return new SharedAnimationUtil(parcelable);
	}

	/**
	 * 设置动画运行时间, 默认 500
	 * 
	 * @param duration
	 * @return SharedAnimationUtil
	 */
	public SharedAnimationUtil setDuration(long duration) {
		this.mDuration = duration;
		return this;
	}

	/**
	 * 设置进场动画的监听器
	 * 
	 * @param listener
	 * @return SharedAnimationUtil
	 */
	public SharedAnimationUtil setEnterListener(AnimatorListenerAdapter listener) {
		this.mListener = listener;
		return this;
	}

	/**
	 * 设置退场动画监听器
	 * 
	 * @param listener
	 * @return SharedAnimationUtil
	 */
	public SharedAnimationUtil setExitListener(AnimatorListenerAdapter listener) {
		// Writes the same mListener field as setEnterListener, so whichever of the two was called
		// last decides the listener attached in runEnterAnimation.
		this.mListener = listener;
		return this;
	}

	/***
	 * 开始运动, 共享View 进场动画;
	 * 
	 * @param view
	 */
	public SharedAnimationUtil enter(final View view) {
		// Same as startEnter with no child view, so no height animation runs.
		return startEnter(view, null);
	}

	/***
	 * 开始运动, 共享View 进场动画;
	 * 
	 * @param view
	 * @param child
	 */
	public SharedAnimationUtil startEnter(final View view, final View child) {
		Logger2.log("mParams = " + mParams);
		// Returns null rather than this when the view or params are missing, so chained calls on
		// the result need a null check.
		if (view == null) {
			return null;
		}
		if (mParams == null) {
			return null;
		}
		
		// The name matches the one given to makeSceneTransitionAnimation in startSharedActivity,
		// which lets the platform move the view; nothing else is animated on this path.
		if (Build.VERSION.SDK_INT >= 21 && transitionEnabled) {
			view.setTransitionName(SHARED_NAME_KEY);
		} else {
			Logger2.log("drawable = " + String.valueOf(mParams.mDrawable));
			// Puts the clicked view's drawable into an ImageView before the first draw, but only
			// when mDrawable is held.
			if (view instanceof ImageView && mParams.mDrawable != null) {
				((ImageView) view).setImageDrawable(mParams.mDrawable);
			}
			
			// Waits for the first pre-draw, when the new view has been laid out, so captureTarget
			// reads its real size and screen location.
			view.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							// The listener is removed first so capture and animation run once
							// rather than on every frame.
							view.getViewTreeObserver()
									.removeOnPreDrawListener(this);

							// captureTarget must come before computeTransform, which reads the
							// target fields it fills.
							mParams.captureTarget(view);
							mParams.computeTransform();
							runEnterAnimation(view,child);
							
						
							// Returning true lets this frame draw.
							return true;
						}
					});
		}
		return this;
	}


	
	//首先开始头部动画
	private void runEnterAnimation(final View headView, final View childView) {
		// Starts the view offset by the clicked view's screen coordinates and slides it to
		// translation 0. For a click at screen (40, 600), the view begins 40 px right and 600 px
		// down of its laid-out spot.
		headView.setTranslationX(mParams.mBasicsViewLocation[0]);
		headView.setTranslationY(mParams.mBasicsViewLocation[1]);
		
		//视频封面组件，没动画开始前初始化为0
		if (childView != null) {
			ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
			// Sets height 0 in the params without requesting layout; the height animator's first
			// update applies it.
			layoutParams.height = 0;
		}
		
		// Kept in mAnimator so the manual exit paths can reverse the same view.
		mAnimator = ViewPropertyAnimator.animate(headView);
		mAnimator.setDuration(mDuration)
			.translationX(0)		//x
			.translationY(0);		//y
		if (mListener != null) {
			mAnimator.setListener(mListener);
		}
		if (mInterpolator != null) {
			mAnimator.setInterpolator(mInterpolator);
		}
		mAnimator.start();
		
		if (childView == null) {
			return;
		}
		
		//执行动画
		int[] values={0,headView.findViewById(R.id.video_template_recycle).getHeight()};
		// Grows the child from 0 to the current height of R.id.video_template_recycle inside the
		// head view. With that view 300 px tall, the child's height moves through 0..300 over
		// mDuration.
		ValueAnimator heightAnimator = ValueAnimator.ofInt(values);
		heightAnimator.setDuration(mDuration);
		heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame writes the animated int into the layout params and requests layout,
				// because changing the params alone does not re-measure.
				ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
				
				Integer value = (Integer)animation.getAnimatedValue();
				layoutParams.height = value;
				childView.requestLayout();
			}
		});
		heightAnimator.start();
	}
	

	private void applyStartState(View tarView, View bgView) {
		if (tarView == null) {
			throw new NullPointerException("tarview = null");
		}

		tarView.setPivotX(mParams.mPivoX);
		tarView.setPivotY(mParams.mPivoY);

		tarView.setTranslationX(mParams.mOffsetX);
		tarView.setTranslationY(mParams.mOffsetY);

		tarView.setScaleX(mParams.mScaleX);
		tarView.setScaleY(mParams.mScaleY);

		mAnimator = ViewPropertyAnimator.animate(tarView);
		mAnimator.setDuration(mDuration).scaleX(1f).scaleY(1f)
				.translationX(0).translationY(0);
		if (mListener != null) {
			mAnimator.setListener(mListener);
		}
		if (mInterpolator != null) {
			mAnimator.setInterpolator(mInterpolator);
		}
		mAnimator.start();

		if (bgView != null) {// 设置背景淡入淡出效果
			ObjectAnimator.ofFloat(bgView, "alpha", new float[] { 0f, 1f })
					.setDuration(mDuration).start();
		}
	}

	/**
	 * 退场, 外部回退操作被调用, 例如 onBackPressed
	 * 
	 * @param activity
	 */
	public void exit(Activity activity) {
		// Same as exitWithAlpha with no background view.
		exitWithAlpha(activity, null);
	}
	
	/**
	 * 退场, 给视频组件加动画
	 * 
	 * @param bgView
	 *            : 高度收缩到0的View
	 * target: 执行动画的view
	 * activity 
	 */
	public void exitWithTarget(final View target,final View bgView ,final Activity activity) {
		if (activity == null || target == null) {
			return;
		}

		// Lets the platform reverse the shared-element transition and then finish the activity.
		if (Build.VERSION.SDK_INT >= 21 && transitionEnabled) {
			activity.finishAfterTransition();
			
		} else {
			// On the manual path, a null mParams returns before anything is animated or finished.
			if (mParams == null) {
				return;
			}
			
			// Slides the view held by mAnimator back by the clicked view's screen coordinates, the
			// reverse of runEnterAnimation.
			mAnimator.setDuration(mDuration).translationX(mParams.mBasicsViewLocation[0])
					.translationY(mParams.mBasicsViewLocation[1]);
			
			// Replaces any enter listener. The activity finishes only when this translation ends,
			// and overridePendingTransition(0, 0) suppresses the window animation so the view's
			// own motion is the last thing seen.
			mAnimator.setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					
					activity.finish();
					activity.overridePendingTransition(0, 0);
				}
			});
			
			if (mInterpolator != null) {
				mAnimator.setInterpolator(mInterpolator);
			}
			mAnimator.start();
			
			
			
			// Shrinks bgView from its current height to 0 alongside the translation, the reverse
			// of the child growth in runEnterAnimation.
			int[] values={bgView.getHeight(),0};
			ValueAnimator heightAnimator = ValueAnimator.ofInt(values);
			heightAnimator.setDuration(mDuration);
			heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					ViewGroup.LayoutParams layoutParams = bgView.getLayoutParams();
					
					Integer value = (Integer)animation.getAnimatedValue();
					layoutParams.height = value;
					bgView.requestLayout();
				}
			});
			heightAnimator.start();
			
		}
	}
	/**
	 * 退场, 外部回退操作被调用, 例如 onBackPressed
	 * 
	 * @param bgView
	 *            : 背景透明度渐变的View， 如不需要可传null
	 */
	public void exitWithAlpha(final Activity activity,  final View bgView ) {
		if (activity == null) {
			return;
		}

		if (Build.VERSION.SDK_INT >= 21 && transitionEnabled) {
			activity.finishAfterTransition();
			
		} else {
			if (mParams == null) {
				return;
			}
			// Animates the view held by mAnimator to the scale and translation from
			// computeTransform. With scale 0.5 and offset (10, -130), it ends half size,
			// translated 10 px right and 130 px up about its current pivot.
			mAnimator.setDuration(mDuration).scaleX(mParams.mScaleX)
					.scaleY(mParams.mScaleY).translationX(mParams.mOffsetX)
					.translationY(mParams.mOffsetY);
			
			
			// 退出时如果有背景的alpha渐变，可设置
			if (bgView != null) {// 设置背景淡入淡出效果
				// Fades bgView out over the same duration; this runs independently of mAnimator
				// and is not waited on before finishing.
				ObjectAnimator.ofFloat(bgView, "alpha", new float[] { 1f, 0f }).setDuration(mDuration)
						.start();
				
			}
			// Finishes only after the scale and translation animation ends, with no window
			// animation.
			mAnimator.setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					
					activity.finish();
					activity.overridePendingTransition(0, 0);
				}
			});
			
			if (mInterpolator != null) {
				mAnimator.setInterpolator(mInterpolator);
			}
			mAnimator.start();
			
		}
	}



	/**
	 * 启动活动，支持5.0的转场动画
	 */
	public static void startSharedActivity(Activity activity, Intent intent,
			View startView, boolean enableTransition) {
		// All three arguments are required; a null one throws before any state changes.
		if (activity == null || intent == null || startView == null) {
			throw new NullPointerException("activity or intent or view = null");
		}
		
		// Takes the transition path only when it is requested and the device is on API 21+;
		// otherwise enter falls back to its pre-draw animation.
		if (enableTransition && Build.VERSION.SDK_INT >= 21) {
			transitionEnabled = true;
			ActivityOptionsCompat activityOptions = ActivityOptionsCompat
					.makeSceneTransitionAnimation(activity, startView,
							SHARED_NAME_KEY);
			// Params are sent on both paths, so fromActivity finds them either way.
			intent.putExtra(SHARED_NAME_KEY, createParams(startView));
			activity.startActivity(intent, activityOptions.toBundle());
		} else {// 5.0以前或不使用转场动画时,传递初始状态参数以供兼容页面动画使用
			transitionEnabled = false;
			SharedViewParams basics = createParams(startView);
			Logger2.log("basics = " + basics);
			intent.putExtra(SHARED_NAME_KEY,basics);
			activity.startActivity(intent);
			// Suppresses the window animation so the launched view's own enter animation is the
			// visible transition.
			activity.overridePendingTransition(0, 0);
		}
	}

	/**
	 * @see SharedAnimationUtil#createParams(View)
	 * 
	 */
	private static class SharedViewParams implements Parcelable {

		/**
		 * Screen coordinates from getLocationOnScreen, with index 0 as x and 1 as y; the basics
		 * pair belongs to the clicked view and the target pair to the entering view.
		 */
		private final int[] mBasicsViewLocation;
		private final int[] mTargetViewLocation;

		/**
		 * The nine values of the image or view matrix in android.graphics.Matrix order: indexes 0
		 * and 4 are the x and y scales, and indexes 2 and 5 are the x and y translations.
		 */
		private final float[] mBasicsViewMatrixValue;
		private final float[] mTargetViewMatrixValue;

		private float mBasicsWidth;// 基准view图片的宽
		private float mBasicsHeight;
		private int mBasicsViewWidth;// 基准view的宽
		private int mBasicsViewHeight;
		private float mTargeWidth;// 执行view 图片的宽
		private float mTargetHeight;
		private int mTargetViewWidth;// 执行view的宽
		private int mTargetViewHeight;

		/**
		 * Results of computeTransform: the scale from target size to basics size, the pivot at the
		 * target's displayed center on screen, and the offset from that center to the basics
		 * center.
		 */
		private float mScaleX;
		private float mScaleY;
		private float mPivoX;// 旋转中心x
		private float mPivoY;
		private float mOffsetX;// 偏移x
		private float mOffsetY;// 偏移y
		private long mDuration = 300L;

		/**
		 * Held only in memory; writeToParcel skips it, so an instance created from a Parcel has it
		 * null.
		 */
		private Drawable mDrawable;

		@Override
		public int describeContents() { return 0; }

		//打包
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The order of writes must match the reads in the Parcel constructor exactly. Arrays
			// are written with their length, so createIntArray and createFloatArray restore them
			// at the right size.
			dest.writeIntArray(mBasicsViewLocation);
			dest.writeIntArray(mTargetViewLocation);
			dest.writeFloatArray(mBasicsViewMatrixValue);
			dest.writeFloatArray(mTargetViewMatrixValue);

			dest.writeFloat(mBasicsWidth);
			dest.writeFloat(mBasicsHeight);
			dest.writeInt(mBasicsViewWidth);
			dest.writeInt(mBasicsViewHeight);
			dest.writeFloat(mTargeWidth);
			dest.writeFloat(mTargetHeight);
			dest.writeInt(mTargetViewWidth);
			dest.writeInt(mTargetViewHeight);
			dest.writeFloat(mScaleX);
			dest.writeFloat(mScaleY);
			dest.writeFloat(mPivoX);
			dest.writeFloat(mPivoY);
			dest.writeFloat(mOffsetX);
			dest.writeFloat(mOffsetY);
			dest.writeLong(mDuration);
		}

		public static final Creator<SharedViewParams> CREATOR = new Creator<SharedViewParams>() {

			//解包
			@Override
			public SharedViewParams createFromParcel(Parcel source) {
				return new SharedViewParams(source);
			}

			@Override
			public SharedViewParams[] newArray(int size) {
				return new SharedViewParams[size];
			}
		};

		/**
		 * Reads in the same order writeToParcel wrote; a new field must go at the same position in
		 * both.
		 */
		SharedViewParams(Parcel in) {
			mBasicsViewLocation = in.createIntArray();
			mTargetViewLocation = in.createIntArray();
			mBasicsViewMatrixValue = in.createFloatArray();
			mTargetViewMatrixValue = in.createFloatArray();

			mBasicsWidth = in.readFloat();
			mBasicsHeight = in.readFloat();
			mBasicsViewWidth = in.readInt();
			mBasicsViewHeight = in.readInt();
			mTargeWidth = in.readFloat();
			mTargetHeight = in.readFloat();
			mTargetViewWidth = in.readInt();
			mTargetViewHeight = in.readInt();
			mScaleX = in.readFloat();
			mScaleY = in.readFloat();
			mPivoX = in.readFloat();
			mPivoY = in.readFloat();
			mOffsetX = in.readFloat();
			mOffsetY = in.readFloat();
			mDuration = in.readLong();
		}

		/**
		 * Allocates the fixed array sizes that getLocationOnScreen (2) and Matrix.getValues (9)
		 * fill.
		 */
		private SharedViewParams() {
			// 这个构造函数不让外部调用
			mBasicsViewLocation = new int[2];
			mTargetViewLocation = new int[2];
			mBasicsViewMatrixValue = new float[9];
			mTargetViewMatrixValue = new float[9];
		}

		/**
		 * 抓取初始状态view参数平移, 翻转, 缩放
		 * 
		 * @param tarView
		 * @return 共享参数
		 */
		private SharedViewParams captureBasics(View tarView) {
			if (tarView == null) {
				throw new NullPointerException("basics view = null");
			}
			// For an ImageView, the displayed image size is the drawable bounds times the
			// image-matrix scale: bounds 100 px wide with scale 2.0 give mBasicsWidth 200. Without
			// a drawable, the view's own size is used.
			if (tarView instanceof ImageView) {
				((ImageView) tarView).getImageMatrix().getValues(mBasicsViewMatrixValue);
				Drawable drawable = ((ImageView) tarView).getDrawable();
				if (drawable != null) {
					mDrawable = drawable;
					Rect bounds = drawable.getBounds();
					mBasicsWidth = bounds.width() * mBasicsViewMatrixValue[0];
					mBasicsHeight = bounds.height() * mBasicsViewMatrixValue[4];
				} else {
					mBasicsWidth = tarView.getWidth();
					mBasicsHeight = tarView.getHeight();
				}
			} else {
				// Views that are not ImageViews use the view's own transform matrix and size.
				tarView.getMatrix().getValues(mBasicsViewMatrixValue);
				mBasicsWidth = tarView.getWidth();
				mBasicsHeight = tarView.getHeight();
			}

			mBasicsViewWidth = tarView.getWidth();
			mBasicsViewHeight = tarView.getHeight();
			// Screen coordinates keep the values comparable across the two activities' windows.
			tarView.getLocationOnScreen(mBasicsViewLocation); // 在屏幕上的位置
			return this;
		}

		/**
		 * 执行参数平移, 翻转, 缩放
		 * 
		 * @param tarView
		 * @return 共享参数
		 */
		private SharedViewParams captureTarget(View tarView) {
			// Mirrors captureBasics for the entering view but keeps no drawable.
			if (tarView instanceof ImageView) {
				((ImageView) tarView).getImageMatrix().getValues(mTargetViewMatrixValue);
				Drawable drawable = ((ImageView) tarView).getDrawable();
				if (drawable != null) {
					Rect bounds = drawable.getBounds();
					mTargeWidth = bounds.width() * mTargetViewMatrixValue[0];
					mTargetHeight = bounds.height() * mTargetViewMatrixValue[4];
				} else {
					mTargeWidth = tarView.getWidth();
					mTargetHeight = tarView.getHeight();
				}
			} else {
				tarView.getMatrix().getValues(mTargetViewMatrixValue);
				mTargeWidth = tarView.getWidth();
				mTargetHeight = tarView.getHeight();
			}

			mTargetViewWidth = tarView.getWidth();
			mTargetViewHeight = tarView.getHeight();
			tarView.getLocationOnScreen(mTargetViewLocation);
			return this;
		}

		/***
		 * 
		 * 计算平移缩放的过程, 用到位置、matrix的平移值和宽高;
		 */
		private void computeTransform() {
			// The scale maps the target's displayed size onto the clicked view's: basics 200x100
			// against target 400x200 give 0.5 and 0.5. A zero target size gives an infinite or NaN
			// scale under float division.
			mScaleX = mBasicsWidth / mTargeWidth;
			mScaleY = mBasicsHeight / mTargetHeight;

			// The pivot is the target's displayed center on screen: location (0, 300) plus matrix
			// translation (0, 0) plus half of 400x200 gives (200, 400).
			mPivoX = mTargetViewLocation[0] + mTargetViewMatrixValue[2]
					+ mTargeWidth / 2;
			mPivoY = mTargetViewLocation[1] + mTargetViewMatrixValue[5]
					+ mTargetHeight / 2;
			// The offset is the clicked view's displayed center minus that pivot. Location (100,
			// 200) plus translation (10, 20) plus half of 200x100 gives center (210, 270), so the
			// offset is (10, -130).
			mOffsetX = mBasicsViewLocation[0] + mBasicsViewMatrixValue[2]
					+ mBasicsWidth / 2 - mPivoX;
			mOffsetY = mBasicsViewLocation[1] + mBasicsViewMatrixValue[5]
					+ mBasicsHeight / 2 - mPivoY;
		}

		@Override
		public String toString() {
			return "SharedViewParams{" +
					"basicsViewLocation=" + Arrays.toString(mBasicsViewLocation) +
					", targetViewLocation=" + Arrays.toString(mTargetViewLocation) +
					", basicsViewMatrixValue=" + Arrays.toString(mBasicsViewMatrixValue) +
					", targetViewMatrixValue=" + Arrays.toString(mTargetViewMatrixValue) +
					", mBasicsWidth=" + mBasicsWidth +
					", mBasicsHeight=" + mBasicsHeight +
					", mBasicsViewWidth=" + mBasicsViewWidth +
					", mBasicsViewHeight=" + mBasicsViewHeight +
					", mTargerWidth=" + mTargeWidth +
					", mTargetHeight=" + mTargetHeight +
					", mTargetViewWidth=" + mTargetViewWidth +
					", mTargetViewHeight=" + mTargetViewHeight +
					", mScaleX=" + mScaleX +
					", mScaleY=" + mScaleY +
					", mPivoX=" + mPivoX +
					", mPivoY=" + mPivoY +
					", mOffsetX=" + mOffsetX +
					", mOffsetY=" + mOffsetY +
					", mDuration=" + mDuration +
					", mDrawable=" + mDrawable +
					'}';
		}
	}
}

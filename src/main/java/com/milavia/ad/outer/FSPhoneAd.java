/*
 * Groups the callback types, request parameters and preroll playback used around ad delivery.
 * getDeliverHandler turns an FSAd strategy result into a RequestDeliverCallBack call. Preroll
 * keeps one static instance whose delivery callback, on success, resets its player, attaches
 * state, click and timer listeners, sets the summed duration and queues the ads. On failure or
 * close it reports onClose and releases the player and callback. AdType maps a string tag to an
 * enum value.
 */
package com.milavia.ad.outer;

import android.text.TextUtils;
import android.view.View;

import com.milavia.ad.FSAdCommon;
import com.milavia.ad.FSAdPlayer;
import com.milavia.ad.FSOnClickListener;
import com.milavia.ad.FSOnStateChangeListener;
import com.milavia.ad.FSOnTimerListener;
import com.milavia.ad.entity.FSAdEntity;
import com.obrilor.video.logger.FSLogcat;

import java.util.HashMap;
import java.util.List;

public class FSPhoneAd {
	public static final String TAG = "FSAd";
 	public interface RequestDeliverCallBack{
		public abstract void onFailed(String errorMsg);
		public abstract void onSuccess(List<FSAdEntity.AD> list);
	}

	public interface RequestMaterialCallBack{
		public abstract void onFailed();
		public abstract void onSuccess(FSAdEntity.AD ad);
	}

	public interface OnPrerollCallBack{
		void onClick(FSAdEntity.AD ad);
		void onADShow(FSAdEntity.AD ad);
		void ononAdsTimeUpdate(int time);
		void onClose();
		void duration(int duration);
		void onReady();
	}
	
	/**
	 * Every instance holds the keys mid and vid from construction onward, and no value is ever
	 * null.
	 */
	public static class PlayerAdParams extends HashMap<String, String> {

		public static final long serialVersionUID = 2192833011549819221L;
		
		public PlayerAdParams() {
			
			init();
		}

		private void init() {
			put("mid", "");
			put("vid", "");
		}

		public PlayerAdParams setMid(String mid){
			put("mid", mid);
			return this;
		}

		public PlayerAdParams setVid(String vid){
			put("vid", vid);
			return this;
		}

		@Override
		public String put(String key, String value) {
			// Null or empty values are stored as "", so put("mid", null) leaves mid as an empty
			// string. This also covers the calls made in init.
			return super.put(key, TextUtils.isEmpty(value) ? "" : value);
		}
	}
	
	public enum AdType {
		OBRILOR("obrilor"),
		TENCENT("tencent"),
		OBRILOR_VIDEO("obrilor_video"),
		OBRILOR_IMG("obrilor_img"),
		UNKNOWN("unknown");

		public String name;

		AdType(String n) {
			name = n;
		}

		/**
		 * A linear, case-sensitive scan of the tags: "tencent" gives TENCENT, while "Tencent",
		 * null or any unknown string gives UNKNOWN.
		 */
		public static AdType getAdType(String name) {
			AdType types[] = AdType.values();
			for (AdType type : types)
				if (type.name.equals(name))
					return type;
			return UNKNOWN;
		}
	}

	/**
	 * The same mapping as FSAbsAdLoader.getDeliverHandler, except that the failure message is also
	 * logged.
	 */
	public static com.milavia.ad.request.FSAdCallBack.OnLoadStrategy getDeliverHandler(RequestDeliverCallBack callBack) {
		return new com.milavia.ad.request.FSAdCallBack.OnLoadStrategy(){

			@Override
			public void onSuccess(FSAdEntity res) {
				if(res == null) {
					callBack.onFailed("FSAdEntity is null");
					return;
				}

				List<FSAdEntity.AD> list = res.getAd_list();

				if(null != list && list.size() > 0) {
					callBack.onSuccess(list);
				}else {
					callBack.onFailed("ad list is empty");
				}
			}

			@Override
			public void onFailed(String msg) {
				FSLogcat.e("FSAd", "getAdDeliverhandler.onFailed" + msg);
				callBack.onFailed(msg);
			}
		};
	}

	public static class Preroll {

		public OnPrerollCallBack mPrerollCallBack;

		public FSAdPlayer mPlayer;
		/**
		 * A single static slot: newInstance always replaces it, while defaultInstance creates an
		 * instance only when the slot is empty.
		 */
		public static Preroll mInstance;

		public Preroll() {
		}

		public static Preroll newInstance() {
			mInstance = new Preroll();
			return mInstance;
		}

		public static Preroll defaultInstance() {

			return (mInstance == null) ? newInstance() : mInstance;
		}

		private RequestDeliverCallBack getDeliverCallback() {
			return new RequestDeliverCallBack() {
				@Override
				public void onFailed(String errorMsg) {
					FSLogcat.d(TAG, "onFailed() request ad faield:" + errorMsg);
					// A failed request ends the preroll at once: the host receives onClose, and
					// then the player and callback are released.
					if(mPrerollCallBack != null) {
						mPrerollCallBack.onClose();
					}
					onDestroy();
				}

				@Override
				public void onSuccess(List<FSAdEntity.AD> list) {

					FSLogcat.d(TAG, "onSuccess() request ad from remote successfully");
					// Both the player and the listener must already be set; otherwise the
					// delivered list is dropped.
					if(mPlayer == null || mPrerollCallBack == null) return;

					mPlayer.setVisibility(View.VISIBLE);
					// Clears earlier playback state before new listeners and tasks are attached.
					mPlayer.reset();
					mPlayer.setOnStateChangeListener(new FSOnStateChangeListener<FSAdEntity.AD>(){

						@Override
						public void onADShow(FSAdEntity.AD ad) {
							if(mPrerollCallBack == null) return;
							mPrerollCallBack.onADShow(ad);
						}

						@Override
						public void onStateChanged(FSAdEntity.AD data, State state) {
							if(mPrerollCallBack == null) return;
							switch(state) {
							case READY:
								mPrerollCallBack.onReady();
								break;
							// Error and close end the preroll the same way, so the host sees
							// onClose for both.
							case ERROR:
							case CLOSE:
								mPrerollCallBack.onClose();
								onDestroy();
								break;
							default:
								break;
							}
						}

						@Override
						public void onTimerUpdate(FSAdEntity.AD data, int value) {
							if(mPrerollCallBack == null) return;
							mPrerollCallBack.ononAdsTimeUpdate(value);
						}
					});

					mPlayer.setOnClickListener(new FSOnClickListener<FSAdEntity.AD>(){

						@Override
						public void onClick(FSAdEntity.AD data) {
							if(mPrerollCallBack == null) return;
							FSAdCommon.reportClicks(data);
							mPrerollCallBack.onClick(data);
						}

					});

					mPlayer.setOnTimerListener(new FSOnTimerListener<FSAdEntity.AD>(){
						@Override
						public void onStart(FSAdEntity.AD data) {
							// When display starts, an exposure at time 0 is reported and the ad's
							// exposure command runs. onEnd reports the final value.
							if(data == null) return;
							FSAdCommon.reportExposes(data, 0, null);
							data.executeCommand("exposure");
						}

						@Override
						public void onEnd(FSAdEntity.AD data, int value) {
							if(data == null) return;
							FSAdCommon.reportExposes(data, value, null);
						}

						@Override
						public void onTime(FSAdEntity.AD data, int value) {
							FSAdCommon.reportExposes(data, value, null);
						}
					});

					// Total time is the sum of the ad times, so 5 and 10 give 15. The host and the
					// player receive it before addTasks queues the ads.
					int timeTotal = getDuration(list);
					mPrerollCallBack.duration(timeTotal);
					mPlayer.setTimeTotal(timeTotal);

					mPlayer.addTasks(list);
				}

				private int getDuration(List<FSAdEntity.AD> list) {
					int timeTotal = 0;
					for(FSAdEntity.AD item : list) {
						timeTotal += item.getTime();
					}
					return timeTotal;
				}
			};
		}

		/**
		 * Clearing both fields makes the listener null checks return, so events after destruction
		 * reach no host.
		 */
		public void onDestroy() {
			if(mPlayer != null) {
				mPlayer.reset();
				mPlayer.setVisibility(View.GONE);
				mPlayer = null;
			}
			mPrerollCallBack = null;
		}

	}

}

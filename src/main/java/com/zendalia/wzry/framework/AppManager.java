/*
 * Keeps a process-wide list of live activities, ordered oldest first and newest last, and offers
 * ways to finish them one at a time, by class, or all together. It also has helpers to start
 * activities and to shut the process down. The list and the singleton are static: getInstance
 * creates both, push and the finish methods create or check the list themselves, and getStackSize
 * and contains read it directly, so they expect getInstance to have run. Finishing always goes
 * through finishWithAnimation, which also removes the activity from the list, so bulk finishes
 * walk a separate collection or go by index.
 */
package com.zendalia.wzry.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zendalia.wzry.MainActivity;
import com.zendalia.wzry.factory.FragmentLoader;
import com.zendalia.wzry.utils.ConfigLoader;
import com.tencent.tmgp.sgame.gl.wx.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 应用管理类 用于管理，退出程序时结束所有的activity
 */
public class AppManager {

	/**
	 * Ordered oldest to newest: push appends, and getTopActivity and finishTop read the last
	 * element as the current top.
	 */
	private static LinkedList<Activity> activities;
	private static AppManager instance;
	/**
	 * -1 is the only value the shown code checks; BaseActivity.ensureLaunched treats it as not yet
	 * started and redirects to SplashActivity.
	 */
	public static int startState = -1;

	private AppManager() {
		super();
	}

	public int getSize() {
		// Returns 0 when no list has been created yet.
		return activities != null ? activities.size() : 0;
	}

	public static AppManager getInstance() {

		// Created lazily on the first call; the list is created alongside the instance unless push
		// already made one.
		if (instance == null) {
			instance = new AppManager();
			if (activities == null)
				activities = new LinkedList<Activity>();
		}
		return instance;
	}

	/**
	 * 获得栈大小
	 */
	public static int getStackSize() {
		return activities.size();
	}

	/**
	 * 判断是否存在该activity
	 */
	public static boolean contains(Activity activity) {
		return activities.contains(activity);
	}

	/**
	 * 压入栈
	 */
	public void push(Activity activity) {
		if (activities == null) {
			activities = new LinkedList<Activity>();
		}
		// Duplicates are ignored, so an activity pushed twice keeps its first position and a
		// single removal takes it out.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	// 获取头节点activity
	public Activity getTopActivity() {
		try {
			// Returns null when the list is missing or empty.
			if (activities != null && !activities.isEmpty())
			return activities.getLast();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	public void finishTop(){
		if (activities != null && !activities.isEmpty()){
			Activity last = activities.getLast();
			finishActivity(last);
		}
	}

	/**
	 * 销毁指定Activity
	 */
	public void finishActivity(Activity activity) {
		// Default exit animation: slide_right_in for the screen coming back and slide_right_out
		// for the one closing.
		finishWithAnimation(activity, R.anim.slide_right_in,
				R.anim.slide_right_out);
	}

	/**
	 * 销毁指定Activity加过场动画
	 */
	public void finishWithAnimation(Activity activity, int anim1, int anim2) {
		// Skipping activities that are already finishing keeps a second call from finishing or
		// animating twice; a null activity or a missing list does nothing.
		if (activities == null || activity == null || activity.isFinishing())
			return;
		activities.remove(activity);
		activity.finish();
		// MainActivity closes with the default system transition instead of the given animations.
		if (activity instanceof MainActivity)
			return;
		activity.overridePendingTransition(anim1, anim2);// 跳转动画
	}

	public void remove(Activity activity) {
		try {
			if (activities != null && activity != null) {
				if (activities.contains(activity)) {
					activities.remove(activity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 销毁指定Class的第一个Activity 满足条件的activity只结束第一个 require activity为class类型
	 */
	public void finishFirstOfClass(Class<?> require) {
		if (activities == null)
			return;
		// Matches the exact runtime class, so subclasses of require do not match; the scan runs
		// oldest first and returns right after the one finish, before the removal inside
		// finishActivity could disturb iteration.
		for (Activity iterator : activities) {
			if (iterator.getClass().equals(require)) {
				finishActivity(iterator);
				return;
			}
		}
	}

	/**
	 * 销毁指定Class的所有Activity 满足条件的activity全部结束 require activity为class类型
	 */
	public void finishAllOfClass(Class<?> require) {
		// 用于存储找到符合条件的activity
		if (activities != null) {
			// Matches are collected first and finished in a second pass because finishActivity
			// removes from the list being iterated.
			ArrayList<Activity> needFinished = new ArrayList<Activity>();
			Logger2.logError("activityStack = " + activities.size());
			// 遍历Activity栈，依次找到满足条件的acitivity 放置进needFinished中
			for (Activity iterator : activities) {
				if (iterator.getClass().equals(require)) {
					needFinished.add(iterator);
				}
			}
			// 遍历needFinished，finish满足条件的acticity
			if (!needFinished.isEmpty()) {
				for (Activity activity : needFinished) {
					finishActivity(activity);
				}
				needFinished.clear();
			}
			Logger2.logError("activityStack 2 = " + activities.size());
		}
	}

	/**
	 * 销毁所有的Activity
	 */
	public void finishAll() {
		if (activities != null) {
			// finishActivity会从栈中移除，故遍历副本
			ArrayList<Activity> snapshot = new ArrayList<Activity>(activities);
			for (Activity activity : snapshot) {
				if (activity != null)
					finishActivity(activity);
			}
			// Clears whatever is left, such as null entries or activities skipped because they
			// were already finishing.
			activities.clear();
		}
	}

	/**
	 * 获取指定类的Activity
	 */
	public static Activity getActivityOfClass(Class<?> require) {
		if (activities == null)
			return null;
		for (Activity iterator : activities) {
			// Exact class match, oldest first; returns null if none matches.
			if (iterator.getClass().equals(require))
				return iterator;
		}
		return null;
	}

	/**
	 * 退出程序
	 */
	public void exitApp(Context context) {
		try {
			this.finishAll();

			// Clears and nulls the static fragment cache, and resets the config flags, before the
			// process ends.
			if (FragmentLoader.fragmentCache != null) {
				FragmentLoader.fragmentCache.clear();
				FragmentLoader.fragmentCache = null;
			}

			ConfigLoader.loaded = false;
			ConfigLoader.debugMode = false;
			// 清理webView缓存（删除db文件）
			context.deleteDatabase("webview.db");
			context.deleteDatabase("webviewCache.db");
			// 友盟
			MobclickAgent.onKillProcess(context);
			// Kills the process, with System.exit as a second stop; an exception in any earlier
			// step skips the rest, and the process keeps running.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 跳转到activity ,带Bundle */
	public static void startActivityWithBundle(Activity context, Class<?> target,
			String key, Bundle b) {
		if (context != null) {
			Intent it = new Intent(context, target);
			// The whole bundle travels as one extra under key; with a null bundle no extra is
			// added, which is how startActivity sends no data.
			if (b != null) {
				it.putExtra(key, b);
			}
			context.startActivity(it);
		}
	}

	/** 跳转到activity */
	public static void startActivity(Activity ct, Class<?> tgt) {
		startActivityWithBundle(ct, tgt, null, null);
	}

	/** 跳转到activity，带int参数 */
	public static void startActivityWithInt(Activity ct, Class<?> tgt,
			String key, int data) {
		if (ct != null) {
			Intent it = new Intent(ct, tgt);
			// A null or empty key means the int is not sent, but the activity still starts.
			if (key != null && !TextUtils.isEmpty(key)) {
				it.putExtra(key, data);
			}
			ct.startActivity(it);
		}
	}

	/**
	 * 栈中第一个Activity若是MainActivity则结束它，然后清空栈
	 */
	public void finishToMain() {
		try {
			if (activities != null) {
				int size = activities.size();
				// Only the first non-null entry is examined: it is finished only if it is a
				// MainActivity, the loop stops either way, and the list is then cleared without
				// finishing the others.
				for (int i = 0; i < size; i++) {
					if (activities.get(i) != null) {
						if (activities.get(i) instanceof MainActivity) {
							finishActivity(activities.get(i));
						}
						break;
					}
				}
				activities.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把activity集合清空掉
	 */
	public void clear() {
		if (activities != null)
			activities.clear();
	}
	/**
	 * 结束除MainActivity外的所有界面
	 */
	public void finishAllExceptMain() {
		if (activities != null){
			// Walks from the newest end by index, so a removal never shifts entries not yet
			// visited.
			for (int i = activities.size()-1; i >= 0; i--) {
				if (activities.get(i) != null){
					Activity a = activities.get(i);
					if (!(a instanceof MainActivity)){
						// Removing first takes the entry out even when the activity is already
						// finishing, a case in which finishActivity returns early without removing
						// it.
						activities.remove(a);
						finishActivity(a);
					}
				}
			}
		}
	}
}

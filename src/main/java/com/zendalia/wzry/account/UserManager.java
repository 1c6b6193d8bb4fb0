package com.zendalia.wzry.account;

import android.text.TextUtils;

import com.zendalia.wzry.utils.ConfigKeys;
import com.zendalia.wzry.utils.SpUtils;

import java.util.ArrayList;

/**
 * 当前登录用户。登录信息保存在SharedPreferences里，下次启动时恢复；
 * 登录（UserSession.save）、退出登录（logout）和当前用户改昵称、头像时通知监听者。
 */
public class UserManager {

	/**
	 * volatile so the double-checked locking in getInstance never hands out a partly built
	 * instance.
	 */
	private static volatile UserManager instance;

	private UserSession currentUser;

	/**
	 * 页面自己注册和取消的监听
	 */
	private final ArrayList<UserChangeListener> listeners = new ArrayList<UserChangeListener>();

	/**
	 * 视频详情里的各个详情View注册的监听，详情页关闭时一起清掉
	 */
	private final ArrayList<UserChangeListener> sessionListeners = new ArrayList<UserChangeListener>();

	private UserManager() {
		// The first getInstance() reads the saved login from SharedPreferences.
		currentUser = restoreSession();
	}

	public static UserManager getInstance() {
		if (instance == null) {
			synchronized (UserManager.class) {
				if (instance == null) {
					instance = new UserManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 当前登录的用户，未登录时为null
	 */
	public UserSession getCurrentUser() {
		return currentUser;
	}

	/**
	 * 当前用户的token，未登录时为""
	 */
	public String getLoginToken() {
		if (currentUser == null || TextUtils.isEmpty(currentUser.getToken())) {
			return "";
		}
		return currentUser.getToken();
	}

	public void addUserChangeListener(UserChangeListener listener) {
		// null and duplicates are ignored, so each listener is called once per change.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeUserChangeListener(UserChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Session listeners are never removed one at a time; only clearSessionListeners drops them,
	 * all together.
	 */
	public void addSessionListener(UserChangeListener listener) {
		if (listener != null && !sessionListeners.contains(listener)) {
			sessionListeners.add(listener);
		}
	}

	public void clearSessionListeners() {
		sessionListeners.clear();
	}

	/**
	 * 退出登录：清掉保存的登录信息，通知监听者（参数为null）
	 */
	public void logout() {
		// These are the same six keys login writes. restoreSession treats a missing token as
		// signed out.
		SpUtils.remove(ConfigKeys.loginToken);
		SpUtils.remove(ConfigKeys.loginType);
		SpUtils.remove(ConfigKeys.phoneNum);
		SpUtils.remove(ConfigKeys.expireTime);
		SpUtils.remove(ConfigKeys.userName);
		SpUtils.remove(ConfigKeys.userIcon);
		currentUser = null;
		notifyUserChanged(null);
	}

	private void login(UserSession session) {
		SpUtils.putString(ConfigKeys.loginToken, session.token);
		SpUtils.putInt(ConfigKeys.loginType, session.loginType);
		SpUtils.putString(ConfigKeys.phoneNum, session.phoneNum);
		SpUtils.putLong(ConfigKeys.expireTime, session.expireTime);
		SpUtils.putString(ConfigKeys.userName, session.username);
		SpUtils.putString(ConfigKeys.userIcon, session.userIcon);
		// state is 1 only for a non-empty token. A session saved with an empty token is current
		// now, but is not restored next launch.
		session.state = TextUtils.isEmpty(session.token) ? 0 : 1;
		currentUser = session;
		notifyUserChanged(session);
	}

	/**
	 * 读取上次保存的登录信息，没有token时视为未登录
	 */
	private UserSession restoreSession() {
		String token = SpUtils.getString(ConfigKeys.loginToken, "");
		if (TextUtils.isEmpty(token)) {
			return null;
		}
		UserSession session = new UserSession();
		session.token = token;
		session.loginType = SpUtils.getInt(ConfigKeys.loginType, 0);
		session.phoneNum = SpUtils.getString(ConfigKeys.phoneNum, "");
		session.expireTime = SpUtils.getLong(ConfigKeys.expireTime, 0);
		session.username = SpUtils.getString(ConfigKeys.userName, "");
		session.userIcon = SpUtils.getString(ConfigKeys.userIcon, "");
		// A restored session always has a token, so it is marked signed in.
		session.state = 1;
		return session;
	}

	private void notifyUserChanged(UserSession session) {
		// 复制一份再通知，监听者可以在回调里取消注册
		ArrayList<UserChangeListener> all = new ArrayList<UserChangeListener>(listeners);
		// Session listeners run after page listeners; a listener in both lists is called twice.
		all.addAll(sessionListeners);
		for (UserChangeListener listener : all) {
			listener.onUserChangeListern(session);
		}
	}

	/**
	 * 登录状态变化的监听，退出登录时参数为null
	 */
	public interface UserChangeListener {
		void onUserChangeListern(UserSession session);
	}

	/**
	 * 一次登录的用户信息，填好后调用save()成为当前用户。
	 * 当前用户改昵称、头像、绑定手机时直接保存。
	 */
	public static class UserSession {
		private String token;
		private String username;
		private String userIcon;
		private String phoneNum;
		private int loginType;
		private long expireTime;
		private int state;
		private int unreadMessageNum;

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
			// Only the current user's changes are saved and announced. Any other session just
			// holds the value until save().
			if (this == UserManager.getInstance().currentUser) {
				SpUtils.putString(ConfigKeys.userName, username);
				UserManager.getInstance().notifyUserChanged(this);
			}
		}

		public String getUserIcon() {
			return userIcon;
		}

		public void setUserIcon(String userIcon) {
			this.userIcon = userIcon;
			if (this == UserManager.getInstance().currentUser) {
				SpUtils.putString(ConfigKeys.userIcon, userIcon);
				UserManager.getInstance().notifyUserChanged(this);
			}
		}

		public String getPhoneNum() {
			return phoneNum;
		}

		public void setPhoneNum(String phoneNum) {
			this.phoneNum = phoneNum;
			if (this == UserManager.getInstance().currentUser) {
				SpUtils.putString(ConfigKeys.phoneNum, phoneNum);
				UserManager.getInstance().notifyUserChanged(this);
			}
		}

		public void setLoginType(int loginType) {
			this.loginType = loginType;
		}

		public void setExpireTime(long expireTime) {
			this.expireTime = expireTime;
		}

		/**
		 * 1为已登录（有token）
		 */
		public int getState() {
			return state;
		}

		public int getUnreadMessageNum() {
			return unreadMessageNum;
		}

		/**
		 * 保存并设为当前用户，通知监听者
		 */
		public void save() {
			// Persists every field, replaces the current user and notifies all listeners.
			UserManager.getInstance().login(this);
		}
	}
}

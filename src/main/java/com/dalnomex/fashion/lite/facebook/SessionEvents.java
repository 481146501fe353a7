/*
 * Passes login and logout events from LoginButton to whoever registered. Each on* method walks the
 * matching list and calls every listener synchronously on the caller's thread. With no listeners,
 * the call does nothing.
 */
package com.dalnomex.fashion.lite.facebook;

import java.util.LinkedList;

/**
 * Tells the registered listeners when a login succeeds or fails and when a logout starts and ends.
 */
public class SessionEvents {

	/**
	 * Static, so registrations last for the life of the process; listeners are called in the order
	 * added, and one added twice is called twice.
	 */
	private static LinkedList<AuthListener> mAuthListeners = new LinkedList<AuthListener>();
	private static LinkedList<LogoutListener> mLogoutListeners = new LinkedList<LogoutListener>();

	public interface AuthListener {
		void onAuthSucceed();

		void onAuthFail(String error);
	}

	public interface LogoutListener {
		void onLogoutBegin();

		void onLogoutFinish();
	}

	public static void addAuthListener(AuthListener listener) {
		mAuthListeners.add(listener);
	}

	public static void addLogoutListener(LogoutListener listener) {
		mLogoutListeners.add(listener);
	}

	public static void onLoginSuccess() {
		for (AuthListener listener : mAuthListeners) {
			listener.onAuthSucceed();
		}
	}

	/**
	 * The error string reaches every AuthListener exactly as the dialog gave it.
	 */
	public static void onLoginError(String error) {
		for (AuthListener listener : mAuthListeners) {
			listener.onAuthFail(error);
		}
	}

	public static void onLogoutBegin() {
		for (LogoutListener l : mLogoutListeners) {
			l.onLogoutBegin();
		}
	}

	public static void onLogoutFinish() {
		for (LogoutListener l : mLogoutListeners) {
			l.onLogoutFinish();
		}
	}
}

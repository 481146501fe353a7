/*
 * save writes the session's token, restore puts it back into a Facebook object and reports whether
 * the session is then valid, and clear empties the store after a logout. LoginButton calls save
 * and clear; all three share one private preferences file.
 */
package com.dalnomex.fashion.lite.facebook;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the session's access token in the "facebook-session" preferences across screens.
 */
public class SessionStore {

	private static final String TOKEN = "access_token";
	private static final String KEY = "facebook-session";

	public static boolean save(Facebook session, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putString(TOKEN, session.getAccessToken());
		// commit writes synchronously and returns whether the write succeeded, which save hands
		// back to its caller.
		return editor.commit();
	}

	public static boolean restore(Facebook session, Context context) {
		SharedPreferences savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		// A missing entry yields null, which still replaces whatever token the session held
		// before.
		session.setAccessToken(savedSession.getString(TOKEN, null));
		return session.isSessionValid();
	}

	public static void clear(Context context) {
		context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit().clear().commit();
	}
}

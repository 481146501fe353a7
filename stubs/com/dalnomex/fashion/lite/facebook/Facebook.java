// Stand-in for the sign-in service's client. There is no sign-in here: authorize always reports a
// failure, and a session exists only when a test sets an access token itself.
package com.dalnomex.fashion.lite.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onError(String error);
	}

	private String accessToken = null;

	public Facebook(String appId) {
	}

	public boolean isSessionValid() {
		return accessToken != null;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		// Fails at once, where the SDK opens a sign-in dialog or app.
		listener.onError("sign-in is not available");
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	/** No dialog can be shown without the service, so it completes with no post made. */
	public void dialog(Context context, String action, DialogListener listener) {
		listener.onComplete(new Bundle());
	}

	public void logout(Context context) {
		accessToken = null;
	}
}

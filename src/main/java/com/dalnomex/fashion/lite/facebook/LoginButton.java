/*
 * An ImageButton that does nothing until init gives it the activity and the Facebook object. init
 * picks the drawable from the session as it stands, then installs a click handler that toggles the
 * session. Logout happens at once inside the click. Login runs through the authorize dialog, and
 * only its callback saves the token and swaps the drawable.
 */
package com.dalnomex.fashion.lite.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.dalnomex.fashion.lite.R;

/**
 * Shows the login or the logout drawable for the session and, when tapped, logs in or out and
 * reports the outcome through SessionEvents.
 */
public class LoginButton extends ImageButton {

	private Activity mActivity;
	private Facebook mFb;

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must be called before the first click: until then there is no click listener, and mFb is
	 * null.
	 */
	public void init(final Activity activity, final Facebook fb) {
		mActivity = activity;
		mFb = fb;
		setImageResource(fb.isSessionValid() ? R.drawable.logout : R.drawable.login);
		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The session is checked again on each click rather than taken from init, so the
				// button follows the session's current state.
				if (mFb.isSessionValid()) {
					SessionEvents.onLogoutBegin();
					mFb.logout(mActivity);
					// Clearing the store as well keeps SessionStore.restore from bringing the old
					// token back on the next start.
					SessionStore.clear(mActivity);
					setImageResource(R.drawable.login);
					SessionEvents.onLogoutFinish();
				} else {
					// Asks for publish_stream; the drawable and SessionEvents change only when
					// LoginDialogListener hears the result.
					mFb.authorize(mActivity, new String[] { "publish_stream" }, new LoginDialogListener());
				}
			}
		});
	}

	private final class LoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			SessionStore.save(mFb, mActivity);
			setImageResource(R.drawable.logout);
			SessionEvents.onLoginSuccess();
		}

		public void onError(String error) {
			SessionEvents.onLoginError(error);
		}
	}
}

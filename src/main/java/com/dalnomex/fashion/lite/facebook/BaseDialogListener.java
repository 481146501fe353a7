/*
 * Gives Facebook.DialogListener a default onError, which writes the message unchanged as one line
 * to standard error.
 */
package com.dalnomex.fashion.lite.facebook;

/**
 * A dialog listener whose subclasses handle only onComplete; errors are printed.
 */
public abstract class BaseDialogListener implements Facebook.DialogListener {

	public void onError(String error) {
		System.err.println(error);
	}
}

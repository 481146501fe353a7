/*
 * Gives AsyncFacebookRunner.RequestListener a default onIOException, which prints the exception's
 * stack trace and ignores the request's state object.
 */
package com.dalnomex.fashion.lite.facebook;

import java.io.IOException;

/**
 * A request listener whose subclasses handle only onComplete; failures are printed.
 */
public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {

	public void onIOException(IOException e, Object state) {
		e.printStackTrace();
	}
}

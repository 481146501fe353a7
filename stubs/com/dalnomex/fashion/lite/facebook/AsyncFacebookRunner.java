// Stand-in for the sign-in service's request runner: with no service to reach, every request
// reports an IOException to its listener.
package com.dalnomex.fashion.lite.facebook;

import android.os.Bundle;

import java.io.IOException;

public class AsyncFacebookRunner {

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);
	}

	public AsyncFacebookRunner(Facebook facebook) {
	}

	public void request(String graphPath, RequestListener listener) {
		request(graphPath, new Bundle(), "GET", listener, null);
	}

	public void request(String graphPath, Bundle parameters, String httpMethod,
			RequestListener listener, Object state) {
		// Fails synchronously; the SDK's runner sends the request from a background thread.
		listener.onIOException(new IOException("the service is not available"), state);
	}
}

// Stand-in for the Twitter OAuth sign-in helper (Twitter's web sign-in cannot be had): the stored
// session is read, but authorize always fails.
package com.fs.catw.twitter;

import android.app.Activity;

public class TwitterApp {
	private final TwitterSession mSession;
	private TwDialogListener mListener;

	public TwitterApp(Activity context, String consumerKey, String secretKey) {
		mSession = new TwitterSession(context);
	}

	public void setListener(TwDialogListener listener) {
		mListener = listener;
	}

	public boolean hasAccessToken() {
		return mSession.getAccessToken() != null;
	}

	public void resetAccessToken() {
		mSession.resetAccessToken();
	}

	public String getUsername() {
		return mSession.getUsername();
	}

	/** Sign-in is not available, so the listener always hears an error. */
	public void authorize() {
		mListener.onError("Twitter sign-in is not available");
	}

	public interface TwDialogListener {
		void onComplete(String value);

		void onError(String value);
	}
}

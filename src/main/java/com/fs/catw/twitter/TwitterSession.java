package com.fs.catw.twitter;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.TwitterFactory;
import twitter4j.http.AccessToken;

/**
 * Keeps the Twitter access token, its secret and the user name in the app's preferences.
 */
public class TwitterSession {
	private static final String TOKEN = "twitter_access_token";
	private static final String TOKEN_SECRET = "twitter_access_token_secret";
	private static final String USERNAME = "twitter_user_name";
	/** The session last created; sendTweet posts with its token. */
	private static TwitterSession lastSession;
	private final SharedPreferences prefs;

	public TwitterSession(Context context) {
		// This is the same "catwang" file that holds removed_adv_banner, so clearing that file
		// also drops the Twitter login.
		prefs = context.getSharedPreferences("catwang", Context.MODE_PRIVATE);
		lastSession = this;
	}

	public void storeAccessToken(AccessToken token, String username) {
		// commit writes synchronously on the calling thread. Its result is not checked.
		prefs.edit().putString(TOKEN, token.getToken())
				.putString(TOKEN_SECRET, token.getTokenSecret())
				.putString(USERNAME, username).commit();
	}

	public void resetAccessToken() {
		// All three keys go together, so getUsername returns "" and getAccessToken null
		// afterwards.
		prefs.edit().remove(TOKEN).remove(TOKEN_SECRET).remove(USERNAME).commit();
	}

	/**
	 * The stored user name, or "" when none is stored.
	 */
	public String getUsername() {
		return prefs.getString(USERNAME, "");
	}

	/**
	 * The stored access token, or null when none is stored.
	 */
	public AccessToken getAccessToken() {
		String token = prefs.getString(TOKEN, null);
		String secret = prefs.getString(TOKEN_SECRET, null);
		// Both parts are needed; a pair with one part missing counts as no token.
		if (token == null || secret == null) {
			return null;
		}
		return new AccessToken(token, secret);
	}

	/**
	 * Posts a status update with the token of the session last created.
	 */
	public static void sendTweet(String status) throws Exception {
		new TwitterFactory().getOAuthAuthorizedInstance("YOUR_CONSUMER_KEY",
				"YOUR_CONSUMER_SECRET", lastSession.getAccessToken())
				.updateStatus(status);
	}
}

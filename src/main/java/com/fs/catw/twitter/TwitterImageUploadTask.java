package com.fs.catw.twitter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.net.URL;

import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.http.AccessToken;
import twitter4j.http.OAuthAuthorization;
import twitter4j.util.ImageUpload;

/**
 * Takes no real params; the URL arguments to execute are ignored.
 */
public class TwitterImageUploadTask extends AsyncTask<URL, Integer, Long> {
	/** tag. */
	private static final String tag = "TwitterImageUploadTask";
	/** The TWITTE handler, to sent tweet with status = twitpic image URL. */
	private final Handler mTwitterHandler = new Handler();
	/** Runnable that notifies the user once the tweet has been sent. */
	final Runnable mUpdateTwitterNotification = new Runnable() {
		public void run() {
			Toast.makeText(context, "Tweet sent !", Toast.LENGTH_LONG).show();
		}
	};
	/** Runnable that tells the user the tweet could not be sent. */
	final Runnable mTweetFailedNotification = new Runnable() {
		public void run() {
			Toast.makeText(context, "Could not send tweet", Toast.LENGTH_LONG).show();
		}
	};
	/** The context. */
	private Context context;
	/** The URL on Twitpic */
	private String url;
	/** The image Path. */
	private String imagePath;
	/** The progress Dialog. */
	private ProgressDialog progressDialog;


	/**
	 * Instantiates a new twitter image upload task.
	 * 
	 * @param ctx
	 *            the context to call
	 * @param path
	 *            the path of the image file
	 */
	public TwitterImageUploadTask(Context ctx, String path,ProgressDialog pDialog) {
		this.context = ctx;
		this.imagePath = path;
		this.progressDialog = pDialog;
	}
	@Override
	 protected void onPreExecute() {
		// Replaces the dialog passed to the constructor with a new indeterminate one;
		// onPostExecute cancels this one on both branches.
		progressDialog = ProgressDialog.show(context, "", "Sending image...", true);
		progressDialog.setCancelable(false);
		progressDialog.show();
   }
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Long doInBackground(URL... params) {
		long result = 0;
		TwitterSession twitterSession= new TwitterSession(context);
		// Assumes a stored access token; if getAccessToken returns null this line throws outside
		// the try block.
		AccessToken accessToken = twitterSession.getAccessToken();
		Configuration conf = new ConfigurationBuilder()
	        .setOAuthConsumerKey("YOUR_CONSUMER_KEY")
	        .setOAuthConsumerSecret("YOUR_CONSUMER_SECRET")
	        .setOAuthAccessToken(accessToken.getToken())
	        .setOAuthAccessTokenSecret(accessToken.getTokenSecret())
	        .build();
			OAuthAuthorization auth=  new  OAuthAuthorization(conf,conf.getOAuthConsumerKey(),conf.getOAuthConsumerSecret(),
					new AccessToken(conf.getOAuthAccessToken(),conf.getOAuthAccessTokenSecret()));
			ImageUpload upload = ImageUpload.getTwitpicUploader("YOUR_TWITPIC_API_KEY",auth);
			Log.d(tag, "Start sending image...");
			try {
				Log.w(tag,"The file to be uploaded to twitter path is " +  imagePath);
				// Upload exceptions are caught below, so url stays null and onPostExecute takes
				// the failure branch.
				url = upload.upload(new File(imagePath));
				// Set only after upload returns without throwing; this -1 is the success marker
				// onPostExecute tests for.
				result = -1;
				Log.d(tag,"Image uploaded, Twitpic url is "+url);
			} catch (Exception e) {
				Log.e(tag, "Failed to send image");
				e.printStackTrace();
			}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPostExecute(Result)
	 */
	@Override
	protected void onPostExecute(Long result) {
		// Success is signalled by -1, not 0: doInBackground starts at 0 and sets -1 only after
		// upload returns, so any exception leaves 0 and takes the failure branch.
		if(result == -1){// Successfully sent ;-) cancel the progress Dialog, display a toast.
			progressDialog.cancel();
			Log.v(tag, url+"");
			//send a tweet with twitpic URL
			sendTweet("Catwang Android share \n" + url);
			Toast.makeText(context, "Image sent successfully", Toast.LENGTH_LONG).show();
			}
		else{
			progressDialog.cancel();
			Toast.makeText(context, "Could not upload picture to Twitter", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Sends the Twitter message. It is performed in a separate thread in order to be sure that the UI
	 * thread is always available.
	 * 
	 * @param url
	 *            the message to send to Twitter
	 */
	public void sendTweet(final String url) {
		// TwitterSession.sendTweet runs off the UI thread, so the toast must be posted back
		// through mTwitterHandler, which was created on the thread that built this task.
		Thread t = new Thread() {
			public void run() {
				try {
					TwitterSession.sendTweet(url);
					// Reached only when sendTweet did not throw; a failed tweet is told below.
					mTwitterHandler.post(mUpdateTwitterNotification);
				} catch (Exception ex) {
					ex.printStackTrace();
					mTwitterHandler.post(mTweetFailedNotification);
				}
			}
		};
		t.start();
	}
}

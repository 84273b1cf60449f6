/*
 * Shows an info screen whose entries open outside pages or a bug-report email. A single listener,
 * wired to all seven views in initControls, dispatches on the view id. Close finishes the screen
 * with popup animations. Each other entry first checks CommonUtils.isNetworkAvailable and shows a
 * "No network" toast when offline; otherwise it starts an ACTION_VIEW intent for a fixed web
 * address or an email chooser.
 */
package com.fs.catw;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.fs.catw.util.CommonUtils;

public class CentbrainsActivity extends Activity {
	Button close, facebook, twitter, instagram, tumblr;
	FrameLayout mail_bugs, website;
	Context context = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.centbrains);
		context = this;
		initControls();
	}

	/**
	 * Shared by every tappable view, so a new entry needs both a case here and a
	 * setOnClickListener call in initControls.
	 */
	View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.close:
				finish();
				// Called right after finish so that the given enter and exit animations apply to
				// this screen's closing transition.
				overridePendingTransition(R.anim.popup_show, R.anim.popup_hide);
				break;
			case R.id.facebook:
				if (isNetworkAvailable()) {
					String url_fb = "http://www.facebook.com/examplestudio";
					// ACTION_VIEW with an http address lets the system pick a browser or a
					// matching app to open the page.
					Intent i_facebook = new Intent(Intent.ACTION_VIEW);
					i_facebook.setData(Uri.parse(url_fb));
					startActivity(i_facebook);
				} else {
					Toast.makeText(context, "No network", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case R.id.instagram:
				if (isNetworkAvailable()) {

					String url_insta = "http://statigr.am/examplestudio";
					Intent i_insta = new Intent(Intent.ACTION_VIEW);
					i_insta.setData(Uri.parse(url_insta));
					startActivity(i_insta);
				} else {
					Toast.makeText(context, "No network", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case R.id.twitter:
				if (isNetworkAvailable()) {

					String url_twit = "http://mobile.twitter.com/examplestudio?";
					Intent i_twit = new Intent(Intent.ACTION_VIEW);
					i_twit.setData(Uri.parse(url_twit));
					startActivity(i_twit);
				} else {
					Toast.makeText(context, "No network", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case R.id.tumbler:
				if (isNetworkAvailable()) {

					String url = "http://examplestudio.tumblr.com/";
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
				} else {
					Toast.makeText(context, "No network", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case R.id.mail:
				if (isNetworkAvailable()) {

					// Builds a plain-text send intent with one fixed recipient and a fixed
					// subject; the body is the empty description plus only the blank lines and
					// signature line added below.
					String email_title = "Catwang Bug report";
					String description = "";
					Intent emailIntent = new Intent(
							android.content.Intent.ACTION_SEND);
					emailIntent.setType("text/plain");
					emailIntent
							.putExtra(
									android.content.Intent.EXTRA_EMAIL,
									new String[] { "bugs@examplestudio.example" });
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
							email_title);

					description += "\n \n Sent from my Android";
					emailIntent
							.putExtra(android.content.Intent.EXTRA_TEXT,
									description);
					try {
						// The chooser lets the user pick any app that handles ACTION_SEND; if none
						// can be started, the exception is only logged and the user sees no
						// message.
						startActivity(Intent.createChooser(emailIntent,
								"Send Mail..."));
					} catch (ActivityNotFoundException ex) {
						Log.v("BBUtils", String.format(
								"Exception while sending email.%s", ex));
					}
				} else {
					Toast.makeText(context, "No network", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case R.id.website:
				if (isNetworkAvailable()) {

					String url_web = "http://mobile.examplestudio.example/";
					Intent i_web = new Intent(Intent.ACTION_VIEW);
					i_web.setData(Uri.parse(url_web));
					startActivity(i_web);
				} else {
					Toast.makeText(context, "No network", Toast.LENGTH_SHORT)
							.show();
				}
				break;

			// Ids of views not wired in initControls never reach here, so other ids are ignored.
			default:
				break;
			}

		}
	};

	private boolean isNetworkAvailable() {
		// Online means an active network that is connected.
		return CommonUtils.isNetworkAvailable(this);
	}

	/**
	 * The mail and website entries are FrameLayouts and the rest are Buttons, so these casts must
	 * match the view types in the layout.
	 */
	private void initControls() {
		close = (Button) findViewById(R.id.close);
		mail_bugs = (FrameLayout) findViewById(R.id.mail);
		website = (FrameLayout) findViewById(R.id.website);
		facebook = (Button) findViewById(R.id.facebook);
		twitter = (Button) findViewById(R.id.twitter);
		instagram = (Button) findViewById(R.id.instagram);
		tumblr = (Button) findViewById(R.id.tumbler);
		close.setOnClickListener(buttonClickListener);
		mail_bugs.setOnClickListener(buttonClickListener);
		facebook.setOnClickListener(buttonClickListener);
		twitter.setOnClickListener(buttonClickListener);
		instagram.setOnClickListener(buttonClickListener);
		tumblr.setOnClickListener(buttonClickListener);
		website.setOnClickListener(buttonClickListener);
	}
}

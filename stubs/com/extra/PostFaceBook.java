// Stand-in for the Facebook posting helper (Facebook SDK sign-in, which cannot be had): keeps what
// would have been posted and says Facebook is not available.
package com.extra;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

public class PostFaceBook {

	/** The params of the last post asked for, or null. */
	public static Bundle lastParams;

	private final Context mContext;

	public PostFaceBook(Context context) {
		mContext = context;
	}

	public void openFaceBook(Bundle params) {
		lastParams = params;
		Toast.makeText(mContext, "Facebook is not available", Toast.LENGTH_SHORT).show();
	}
}

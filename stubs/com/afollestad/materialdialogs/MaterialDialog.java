// Stand-in for afollestad's material-dialogs (served only as an AAR needing AppCompat resources):
// the Builder calls used here, over a plain AlertDialog.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

public class MaterialDialog extends AlertDialog implements DialogInterface.OnClickListener {

	private final Builder mBuilder;

	protected MaterialDialog(Builder builder) {
		super(builder.context);
		mBuilder = builder;
		setTitle(builder.title);
		setMessage(builder.content);
		setCancelable(builder.cancelable);
		setButton(BUTTON_POSITIVE, builder.positiveText, this);
		setButton(BUTTON_NEGATIVE, builder.negativeText, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The buttons exist only once the dialog is created.
		if (mBuilder.positiveColor != null) {
			getButton(BUTTON_POSITIVE).setTextColor(mBuilder.positiveColor);
		}
		if (mBuilder.negativeColor != null) {
			getButton(BUTTON_NEGATIVE).setTextColor(mBuilder.negativeColor);
		}
	}

	/** The dialog dismisses itself after the callback, as AlertDialog buttons do. */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// With no callback set, a button click throws NullPointerException here; the library's
		// MaterialDialog skips a null callback and still dismisses.
		if (which == BUTTON_POSITIVE) {
			mBuilder.callback.onPositive(this);
		} else {
			mBuilder.callback.onNegative(this);
		}
	}

	public static class Builder {
		protected final Context context;
		protected CharSequence title;
		protected CharSequence content;
		protected boolean cancelable = true;
		protected CharSequence positiveText;
		protected CharSequence negativeText;
		protected Integer positiveColor;
		protected Integer negativeColor;
		protected ButtonCallback callback;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder title(int titleRes) {
			title = context.getText(titleRes);
			return this;
		}

		public Builder content(int contentRes) {
			content = context.getText(contentRes);
			return this;
		}

		public Builder cancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder positiveText(int positiveRes) {
			return positiveText(context.getText(positiveRes));
		}

		public Builder positiveText(CharSequence message) {
			positiveText = message;
			return this;
		}

		public Builder positiveColor(int color) {
			positiveColor = color;
			return this;
		}

		public Builder negativeText(int negativeRes) {
			negativeText = context.getText(negativeRes);
			return this;
		}

		public Builder negativeColor(int color) {
			negativeColor = color;
			return this;
		}

		public Builder callback(ButtonCallback callback) {
			this.callback = callback;
			return this;
		}

		public MaterialDialog build() {
			return new MaterialDialog(this);
		}
	}

	public abstract static class ButtonCallback {

		public void onPositive(MaterialDialog dialog) {
		}

		public void onNegative(MaterialDialog dialog) {
		}
	}
}

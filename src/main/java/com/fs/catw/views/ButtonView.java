package com.fs.catw.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain view used as a button.
 */
public class ButtonView extends View {

	public ButtonView(Context context) {
		super(context);
	}

	/**
	 * This constructor is the one used when the view is inflated from an XML layout.
	 */
	public ButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

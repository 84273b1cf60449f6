/*
 * Describes one mustache entry: its title, two base-name strings, a bought flag, and the stache
 * and lock Drawables that a list row shows. Both drawables start null and unload clears them
 * again, so callers set them before display.
 */
package com.fs.catw.logic;

import android.graphics.drawable.Drawable;

public class Stache {

	private String baseName;
	private String baseNameIpad;

	private String title;
	private Drawable stacheDrawable = null;
	private Drawable lockDrawable = null;

	private boolean bought;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBaseName() {
		return baseName;
	}

	public void setBaseName(String baseName) {
		this.baseName = baseName;
	}
	
	public String getBaseNameIpad() {
		return baseNameIpad;
	}

	public void setBaseNameIpad(String baseNameIpad) {
		this.baseNameIpad = baseNameIpad;
	}

	public Drawable getStacheDrawable() {

		return stacheDrawable;

	}

	public void setStacheDrawable(Drawable stacheDrawable) {

		this.stacheDrawable = stacheDrawable;

	}

	public Drawable getLockDrawable() {

		return lockDrawable;

	}

	public void setLockDrawable(Drawable lockDrawable) {

		this.lockDrawable = lockDrawable;

	}

	public boolean isBought() {
		return bought;
	}

	public void setBought(boolean bought) {
		this.bought = bought;
	}

	/**
	 * Drops only the two drawable references so their images can be reclaimed; the title, names
	 * and bought flag are kept.
	 */
	public void unload() {

		lockDrawable = null;
		stacheDrawable = null;

	}

}

/*
 * Plain holder that pairs a mustache Drawable with a locked flag; the no-argument constructor
 * leaves the image null and the flag false.
 */
package com.fs.catw.logic;

import android.graphics.drawable.Drawable;

public class MustacheItem {

	private Drawable mustacheImage;
	private boolean locked;
	
	public MustacheItem() {
		
	}
	
	public MustacheItem(Drawable mustache, boolean isLocked) {
		mustacheImage = mustache;
		locked = isLocked;
	}
	
	public Drawable getMustacheImage() {
		return mustacheImage;
	}
	public void setMustacheImage(Drawable mustacheImage) {
		this.mustacheImage = mustacheImage;
	}
	public boolean isLocked() {
		return locked;
	}
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	
	
}

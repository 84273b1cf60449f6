package com.fs.catw.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.fs.catw.CatWangMain;
import com.fs.catw.utils.Constant;

/**
 * The sticker layer over the photo. Draws the stickers of the Constant lists and lets the user
 * drag one with one finger, or scale and rotate it with two; every change is written back to the
 * lists at once, so the next rebuild of this view shows the same layout.
 */
public class PhotoSortrView extends View {
	/** Pointer count, midpoint, finger distance and angle at the previous touch event. */
	private int lastCount;
	private float lastX, lastY, lastDist, lastAngle;

	public PhotoSortrView(Context context) {
		super(context);
	}

	/**
	 * Reads the sticker lists. After the lists were reversed the selected index is mapped so the
	 * menu still acts on the same sticker.
	 */
	public void loadImages(Context context) {
		if (Constant.DOWN_BUTTON_PRESS) {
			// The same sticker after a reverse. Example: with 5 stickers, index 1 becomes 4 - 1 =
			// 3.
			Constant.SELECTED_IMAGE_INDEX_FOR_MENUBAR = Constant.IMAGES_DRB.size() - 1
					- Constant.SELECTED_IMAGE_INDEX_FOR_MENUBAR;
			// Cleared so that the next load does not map the index a second time.
			Constant.DOWN_BUTTON_PRESS = false;
		}
		placeNewImages(getWidth(), getHeight());
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Stickers added before layout wait here until the size is known.
		placeNewImages(w, h);
	}

	/**
	 * Puts each new sticker (loggedState true) at the centre of the view at its own size, once the
	 * view's size is known, and selects it, so the menu shown with it acts on it.
	 */
	private void placeNewImages(int w, int h) {
		// A width of 0 means the view is not laid out yet. New stickers keep loggedState true and
		// get placed by onSizeChanged.
		if (w == 0) {
			return;
		}
		for (int i = 0; i < Constant.IMAGES_DRB.size(); i++) {
			if (Constant.loggedState.get(i)) {
				Constant.img_cx.set(i, w / 2f);
				Constant.img_cy.set(i, h / 2f);
				Constant.img_sx.set(i, 1f);
				Constant.img_sy.set(i, 1f);
				Constant.img_ag.set(i, 0f);
				Constant.loggedState.set(i, false);
				// When several stickers are new, the last one ends up selected.
				Constant.SELECTED_IMAGE_INDEX_FOR_MENUBAR = i;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < Constant.IMAGES_DRB.size(); i++) {
			Drawable d = Constant.IMAGES_DRB.get(i);
			float cx = Constant.img_cx.get(i);
			float cy = Constant.img_cy.get(i);
			// These are half sizes, so scaling keeps the sticker centred on (cx, cy).
			float w = d.getIntrinsicWidth() * Constant.img_sx.get(i) / 2;
			float h = d.getIntrinsicHeight() * Constant.img_sy.get(i) / 2;
			canvas.save();
			// The canvas rotates about the sticker's centre. save and restore keep this rotation
			// off the next sticker.
			canvas.rotate(Constant.img_ag.get(i), cx, cy);
			d.setBounds(Math.round(cx - w), Math.round(cy - h),
					Math.round(cx + w), Math.round(cy + h));
			d.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * Index of the topmost sticker whose scaled and rotated bounds contain (x, y), or -1.
	 */
	private int imageAt(float x, float y) {
		// Walks from the end because the last sticker is drawn last and lies on top.
		for (int i = Constant.IMAGES_DRB.size() - 1; i >= 0; i--) {
			Drawable d = Constant.IMAGES_DRB.get(i);
			// Turns the point into the sticker's own axes, then tests it against unrotated half
			// sizes. Example: at 90 degrees, a point 10 px right of centre gives lx 0 and ly -10.
			double a = Math.toRadians(-Constant.img_ag.get(i));
			float dx = x - Constant.img_cx.get(i);
			float dy = y - Constant.img_cy.get(i);
			double lx = dx * Math.cos(a) - dy * Math.sin(a);
			double ly = dx * Math.sin(a) + dy * Math.cos(a);
			if (Math.abs(lx) <= d.getIntrinsicWidth() * Constant.img_sx.get(i) / 2
					&& Math.abs(ly) <= d.getIntrinsicHeight() * Constant.img_sy.get(i) / 2) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A touch on a sticker selects it and opens the menu bar; moving then drags it, and a second
	 * finger scales and rotates it. Touches on no sticker are left to the views below.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			int index = imageAt(event.getX(), event.getY());
			if (index < 0) {
				// Returning false on ACTION_DOWN makes this view get no more events of that
				// gesture.
				return false;
			}
			Constant.SELECTED_IMAGE_INDEX_FOR_MENUBAR = index;
			CatWangMain.menubar.setVisibility(View.VISIBLE);
			CatWangMain.new_image.setVisibility(View.GONE);
			CatWangMain.save.setVisibility(View.GONE);
			CatWangMain.cat.setVisibility(View.GONE);
			// ACTION_DOWN falls through to the code below. With lastCount 0 it only records the
			// position.
			lastCount = 0;
		} else if (action == MotionEvent.ACTION_POINTER_DOWN
				|| action == MotionEvent.ACTION_POINTER_UP) {
			// The fingers changed: the next move only records their positions.
			lastCount = 0;
			return true;
		} else if (action != MotionEvent.ACTION_MOVE) {
			// Consumes UP, CANCEL and other events without changing anything.
			return true;
		}

		// Only the first two fingers count; a third is ignored.
		int n = Math.min(event.getPointerCount(), 2);
		float x = event.getX(0), y = event.getY(0), dist = 0, angle = 0;
		if (n == 2) {
			float dx = event.getX(1) - x, dy = event.getY(1) - y;
			// With two fingers the drag follows their midpoint.
			x += dx / 2;
			y += dy / 2;
			dist = (float) Math.hypot(dx, dy);
			angle = (float) Math.toDegrees(Math.atan2(dy, dx));
		}
		// Changes apply only when the finger count matches the previous event. Otherwise the first
		// event after a change would make the sticker jump.
		if (n == lastCount) {
			int i = Constant.SELECTED_IMAGE_INDEX_FOR_MENUBAR;
			Constant.img_cx.set(i, Constant.img_cx.get(i) + x - lastX);
			Constant.img_cy.set(i, Constant.img_cy.get(i) + y - lastY);
			// lastDist 0 means the fingers were on one spot; skipping avoids dividing by zero.
			if (n == 2 && lastDist > 0) {
				// Example: fingers 50 px apart move to 100 px, so the scale doubles. An angle of 0
				// turning to 90 adds 90 degrees.
				Constant.img_sx.set(i, Constant.img_sx.get(i) * dist / lastDist);
				Constant.img_sy.set(i, Constant.img_sy.get(i) * dist / lastDist);
				Constant.img_ag.set(i, Constant.img_ag.get(i) + angle - lastAngle);
			}
			invalidate();
		}
		lastCount = n;
		lastX = x;
		lastY = y;
		lastDist = dist;
		lastAngle = angle;
		return true;
	}
}

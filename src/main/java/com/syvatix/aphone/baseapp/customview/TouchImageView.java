package com.syvatix.aphone.baseapp.customview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Image view that fits its image, zooms it with two fingers (up to four times) and drags the
 * zoomed image. A tap without movement is a click.
 */
public class TouchImageView extends ImageView {

	private static final float MAX_ZOOM = 4f;

	private Matrix matrix = new Matrix();
	private float zoom = 1f;
	private float lastX, lastY;
	private boolean moved;
	private int touchSlop;
	private ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context) {
		super(context);
		// MATRIX makes setImageMatrix() decide how the image is drawn.
		setScaleType(ScaleType.MATRIX);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the step so zoom stays between 1 and MAX_ZOOM. At zoom 3, a pinch factor
				// of 2 becomes 4/3 and zoom ends at 4.
				float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
				zoom *= factor;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				keepInside();
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The detector sees every event first, so isInProgress() below is current.
		scaleDetector.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			lastY = ev.getY();
			moved = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger counts as movement, so the gesture never ends in a click.
			moved = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The drag goes on from the finger that stays down, so the image does not jump.
			int keep = ev.getActionIndex() == 0 ? 1 : 0;
			lastX = ev.getX(keep);
			lastY = ev.getY(keep);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - lastX, dy = ev.getY() - lastY;
			// Inside the touch slop nothing moves, and the tap can still click.
			if (!moved && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
				break;
			}
			moved = true;
			if (!scaleDetector.isInProgress() && zoom > 1f) {
				matrix.postTranslate(dx, dy);
				keepInside();
			}
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				performClick();
			}
			break;
		}
		return true;
	}

	/**
	 * The pager asks this before taking a horizontal drag.
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		RectF rect = imageRect();
		// One pixel of slack. An image edge past the view's side means this view can still scroll
		// that way.
		return rect != null && getWidth() > 0 && (direction < 0 ? rect.left < -1 : rect.right > getWidth() + 1);
	}

	private void fit() {
		Drawable d = getDrawable();
		// Also called from the super constructor, before the fields are set.
		if (matrix == null || d == null || d.getIntrinsicWidth() <= 0 || getWidth() == 0) {
			return;
		}
		// A 1000x500 image in a 500x500 view gets min(0.5, 1) = 0.5 and is drawn 500x250.
		float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		matrix.setScale(scale, scale);
		zoom = 1f;
		keepInside();
	}

	/**
	 * Centres the image along a side where it is smaller than the view; elsewhere no gap shows.
	 */
	private void keepInside() {
		RectF rect = imageRect();
		if (rect != null) {
			matrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
		}
		setImageMatrix(matrix);
	}

	private static float offset(float start, float end, int size) {
		if (end - start <= size) {
			// Centres the image: a 200-wide image at 0 in a 500 view moves by 150. Otherwise only
			// a gap at one end is closed.
			return (size - (end - start)) / 2 - start;
		}
		return start > 0 ? -start : end < size ? size - end : 0;
	}

	private RectF imageRect() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		return rect;
	}
}

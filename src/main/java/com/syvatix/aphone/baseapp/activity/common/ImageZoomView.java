/*
 * An ImageView that, when given a nonzero status, computes a centred square crop box on each draw
 * and paints it as a red outline with the surrounding area dimmed. The box is kept in clipRect, so
 * CropImageActivity can read it back through getClipRect after the view has drawn.
 */
package com.syvatix.aphone.baseapp.activity.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class ImageZoomView extends ImageView
{
	/**
	 * 0 draws nothing extra; any other value draws the crop box.
	 */
	private int status = 0;

	private Rect rect = new Rect();
	private Rect clipRect = new Rect();

	public ImageZoomView(Context context)
	{
		super(context);
	}

	public ImageZoomView(Context context, AttributeSet attr)
	{
		super(context, attr);
	}

	/**
	 * 设置状态
	 * 
	 * @param status
	 */
	public void setStatus(int status)
	{
		this.status = status;
	}

	/**
	 * 得到剪切矩形
	 * 
	 * @return
	 */
	public RectF getClipRect()
	{
		// Returns a float copy, so callers cannot change the stored box; before the first draw
		// with a nonzero status, every edge is 0.
		RectF retRect = new RectF();
		retRect.left = clipRect.left;
		retRect.right = clipRect.right;
		retRect.top = clipRect.top;
		retRect.bottom = clipRect.bottom;

		return retRect;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if (status != 0)
		{
			// The box is worked out from the view's own width and height, so it is in view-local
			// coordinates and lines up with the canvas wherever the view sits in its parent.
			rect.left = 0;
			rect.top = 0;
			rect.right = getWidth();
			rect.bottom = getHeight();

			// 居中的正方形剪切框
			int delta = (rect.width() - rect.height()) / 2;
			if (delta > 0)
			{
				clipRect.top = rect.top;
				clipRect.bottom = rect.bottom;
				clipRect.left = rect.left + delta;
				clipRect.right = rect.right - delta;
			}
			else
			{
				clipRect.left = rect.left;
				clipRect.right = rect.right;
				clipRect.top = rect.top - delta;
				clipRect.bottom = rect.bottom + delta;
			}

            String s = "Alex:"+  clipRect + " In " + rect;
            android.util.Log.w("debug", s);

			drawIn(canvas);
			drawOut(canvas);
		}
	}

	protected void drawIn(Canvas canvas)
	{
		Paint mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeMiter(6);
		mPaint.setStrokeWidth(3);
		mPaint.setColor(Color.RED);

		canvas.drawRect(clipRect, mPaint);
	}

	protected void drawOut(Canvas canvas)
	{
		Paint mPaint = new Paint();
		mPaint.setColor(Color.BLACK);
		mPaint.setAlpha(100);

		// Four bands cover the area outside the box without overlapping: full width above and
		// below, box height at the sides, each black at alpha 100 of 255.
		canvas.drawRect(rect.left, rect.top, rect.right, clipRect.top, mPaint);
		canvas.drawRect(rect.left, clipRect.bottom, rect.right, rect.bottom, mPaint);
		canvas.drawRect(rect.left, clipRect.top, clipRect.left, clipRect.bottom, mPaint);
		canvas.drawRect(clipRect.right, clipRect.top, rect.right, clipRect.bottom, mPaint);
	}

}

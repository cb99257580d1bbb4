/*
 * Lets the user pan, pinch-zoom and rotate a bitmap loaded from a file path under a square crop
 * box drawn by ImageZoomView, then saves the cropped and resized result and returns its path.
 * onCreate reads the intent extras and loads the bitmap, and a delayed handler message then shows
 * the bitmap and fits it to the view. Each touch edits one shared Matrix, which is applied to the
 * view and later inverted by doClip to map the view's crop box back into bitmap pixels. Status 0
 * skips cropping and saves the whole bitmap.
 */
package com.syvatix.aphone.baseapp.activity.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.syvatix.aphone.baseapp.util.ImageHelper;

public class CropImageActivity extends ThreadActivity implements View.OnTouchListener
{
	/**
	 * Of the two request codes, only REQUEST_PICTURE changes behaviour here: it makes OK save to a
	 * newly derived path instead of the source path.
	 */
	public final static int REQUEST_CAMERA = 21001; // 拍照
	public final static int REQUEST_PICTURE = 21002; // 选图片
	//主控件
	private ImageView btnReturn;
	private Button btnRotation, btnOK;
	private ImageZoomView imgSelect;
	//数据
	private Bitmap bmp = null;
	/**
	 * Result of doClip, kept so onDestroy can release it; in status 0 it is the same object as
	 * bmp.
	 */
	private Bitmap bm = null;
	/**
	 * Crop mode from the STATUS extra: 0 returns the bitmap uncropped and draws no box, 2 crops to
	 * a 640 px square, and any other value crops to 200 px.
	 */
	private int status = 0;
	private String imagePath;
	private int requestCode;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_image_crop);
		InitView();
		initData();

		// setViewSize reads the view's width and height, which are 0 before the first layout pass,
		// so showing and fitting the image waits for this delayed message instead of running
		// inside onCreate.
		handler.sendEmptyMessageDelayed(0, 800);
	}

	/**
	 * 显示控件
	 */
	private void InitView()
	{
		btnReturn = (ImageView) findViewById(R.id.btn_return);
		btnRotation = (Button) findViewById(R.id.btn_Rotation);
		btnOK = (Button) findViewById(R.id.btn_OK);
		imgSelect = (ImageZoomView) findViewById(R.id.imgSelect);
		btnReturn.setOnClickListener(btnRetrun_OnClick);
		btnRotation.setOnClickListener(OnClick_Rotation);
		btnOK.setOnClickListener(OnClick_OK);
		// 触摸事件
		imgSelect.setOnTouchListener(this);
		// onTouch returns false so that the ImageView's own handling also runs; being
		// long-clickable, the view claims the gesture, so later MOVE events still reach onTouch.
		imgSelect.setLongClickable(true);

	}

	/**
	 * 加载数据
	 */
	private void initData()
	{
		Intent it = getIntent();
		status = it.getIntExtra("STATUS", 0);
		imagePath = it.getStringExtra("FILE");
        // When the extra is absent this defaults to REQUEST_PICTURE, which selects the derived
        // save path in OnClick_OK.
        requestCode = it.getIntExtra("REQUESTCODE", REQUEST_PICTURE);
		bmp = ImageHelper.getImageByPath(imagePath);
	}

	/*************************************************************************************************************
	 * 
	 * 按钮
	 * 
	 *************************************************************************************************************/

	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
					{
						imgSelect.setImageBitmap(bmp);
						imgSelect.setVisibility(View.VISIBLE);
						// The status tells the view whether to draw the crop box.
						imgSelect.setStatus(status);
						setViewSize();
					}
					break;
				default:
					break;
			}
		}
	};

	private View.OnClickListener btnRetrun_OnClick = new View.OnClickListener()
	{
		public void onClick(View v)
		{
            back();
		}

	};

    @Override
    public void back(){
        setBackDirectionToBottom();
        super.back();
    }

	// 旋转图片
	private View.OnClickListener OnClick_Rotation = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if (bmp != null)
			{
				// Rotation is baked into a new bitmap rather than into the matrix, so doClip's
				// scale-and-translate mapping still applies; matchView then refits the image and
				// discards any pan or zoom.
				bmp = ImageHelper.rotate(bmp, 90);
				imgSelect.setImageBitmap(bmp);
				matchView();
			}
		}
	};

	private View.OnClickListener OnClick_OK = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// doClip uses the crop box recorded at the view's last draw and the current matrix.
			bm = doClip();
			// 保存到图片,返回路径
            if (requestCode == REQUEST_PICTURE)
            {
                // Other request codes, such as REQUEST_CAMERA, save back over the path given in
                // FILE.
                imagePath = AddPhoto.getFilename(ImageHelper.getFileName(imagePath));
            }
			ImageHelper.saveBitmap(bm, imagePath);

			Intent it = new Intent();
			it.putExtra("imagePath", imagePath);
			setResult(RESULT_OK, it);
			back();
		}
	};

	/*************************************************************************************************************
	 * 
	 * Touch动作
	 * 
	 *************************************************************************************************************/
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	/**
	 * DRAG is set when one finger goes down, ZOOM when a second finger lands far enough from the
	 * first, and NONE when any extra finger lifts.
	 */
	private final int NONE = 0;// 初始状态
	private final int DRAG = 1;// 拖动
	private final int ZOOM = 2;// 缩放
	private int mode = NONE;
	private PointF start = new PointF();
	private PointF mid = new PointF();
	/**
	 * Finger spacing when the pinch began; it is the divisor for the zoom factor.
	 */
	private float oldDist = 1f;

	/**
	 * 两个手指的距离
	 * 
	 * @param event
	 * @return
	 */
	private float spacing(MotionEvent event)
	{
		// Needs at least two pointers; it is called only on a pointer-down or while in ZOOM.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * 中点
	 * 
	 * @param point
	 * @param event
	 */
	private void midPoint(PointF point, MotionEvent event)
	{
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				// Starting from the matrix the view already shows lets each new gesture continue
				// from the previous pan, zoom or fit.
				matrix.set(imgSelect.getImageMatrix());
				savedMatrix.set(matrix);
				start.set(event.getX(), event.getY());
				mode = DRAG;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:// 多点触摸
				oldDist = spacing(event);
				// The 10 px minimum keeps a near-zero oldDist from producing a huge scale factor
				// later.
				if (oldDist > 10f)
				{
					savedMatrix.set(matrix);
					midPoint(mid, event);
					mode = ZOOM;
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Stops drag and zoom until the next ACTION_DOWN, so the remaining finger cannot
				// jump the image relative to the stale start point.
				mode = NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG)
				{
					float dx = event.getX() - start.x;
					float dy = event.getY() - start.y;
					// Each move rebuilds the matrix from savedMatrix plus the total offset since
					// ACTION_DOWN, rather than adding increments, so rounding does not build up.
					matrix.set(savedMatrix);
					// create the transformation in the matrix of points
					matrix.postTranslate(dx, dy);
				}
				else if (mode == ZOOM)
				{
					float newDist = spacing(event);
					if (newDist > 10f)
					{
						matrix.set(savedMatrix);
						// For example, fingers 100 px apart at the start and 150 px apart now give
						// a scale of 1.5 about the midpoint captured at pointer-down.
						float scale = (newDist / oldDist);
						matrix.postScale(scale, scale, mid.x, mid.y);// 縮放比例
					}
				}
				break;
		}
		imgSelect.setImageMatrix(matrix);
		return false;
	}

	/**
	 * 剪切图片
	 * 
	 * @return
	 */
	private Bitmap doClip()
	{
		// Output edge in pixels: 200 by default, 640 for status 2.
		int corpSize = 200;
		Bitmap reBmp = null;
		if (status == 0)
		{
			reBmp = bmp;
		}
		else
		{
			if (status == 2)
			{
				corpSize = 640;
			}

			float[] f = new float[9];
			matrix.getValues(f);
			// Reading only MSCALE_X assumes a uniform scale with translation; this holds because
			// rotation goes into the bitmap and every scale here sets X and Y equally.
			float s = f[Matrix.MSCALE_X];
			float tx = f[Matrix.MTRANS_X] / s;
			float ty = f[Matrix.MTRANS_Y] / s;

			RectF r1 = getBmpRect();
			RectF r2 = imgSelect.getClipRect();
			RectF r3 = new RectF();

			// 剪切框在图片坐标中的位置
			r3.left = r2.left / s - tx;
			r3.top = r2.top / s - ty;
			r3.right = r3.left + r2.width() / s;
			r3.bottom = r3.top + r2.height() / s;

			// 限制在图片范围内
			if (r3.left < 0)
			{
				r3.left = 0;
			}
			if (r3.top < 0)
			{
				r3.top = 0;
			}
			if (r3.right > r1.right)
			{
				r3.right = r1.right;
			}
			if (r3.bottom > r1.bottom)
			{
				r3.bottom = r1.bottom;
			}

			// Coordinates are truncated to whole pixels.
			Bitmap b = Bitmap.createBitmap(bmp, (int) r3.left, (int) r3.top, (int) r3.width(), (int) r3.height());
			// 变换大小
			reBmp = Bitmap.createScaledBitmap(b, corpSize, corpSize, true);
			// The intermediate crop is recycled once the scaled copy exists.
			b.recycle();
		}
		return reBmp;
	}

	/**
	 * 得到图片的矩形大小
	 * 
	 * @return
	 */
	private RectF getBmpRect()
	{
		float w = bmp.getWidth();
		float h = bmp.getHeight();
		RectF rBmp = new RectF(0, 0, w, h);
		return rBmp;
	}

	/**
	 * 按照控件设置图片
	 */
	void setViewSize()
	{
		// Fits the whole bitmap inside the view using the smaller of the width and height ratios
		// and centres it on the other axis. For example, a 1080×1920 view and a 2000×1000 bitmap
		// give s1 0.54 and s2 1.92, so s is 0.54, the drawn height is 540 and ty is (1920 − 540) /
		// 2 = 690.
		try
		{

			float w1 = (float) imgSelect.getWidth();
			float h1 = (float) imgSelect.getHeight();
			float w2 = (float) bmp.getWidth();
			float h2 = (float) bmp.getHeight();

			float s1 = w1 / w2;
			float s2 = h1 / h2;

			float s = s1;
			float w = w2 * s2;
			float h = h2 * s1;
			float tx = 0;
			float ty = (h1 - h) / 2;

			if (s1 > s2)
			{
				s = s2;
				ty = 0;
				tx = (w1 - w) / 2;
			}

			// Only the scale and translation entries are overwritten; the rest come from the
			// view's current matrix.
			matrix.set(imgSelect.getImageMatrix());
			float[] f = new float[9];
			matrix.getValues(f);
			f[Matrix.MSCALE_X] = s;
			f[Matrix.MSCALE_Y] = s;
			f[Matrix.MTRANS_X] = tx;
			f[Matrix.MTRANS_Y] = ty;
			matrix.setValues(f);

			mid.x = w1 / 2;
			mid.y = h1 / 2;
			imgSelect.setImageMatrix(matrix);
		}
		catch (Exception ex)
		{
			// Any exception during the fit is logged, and the dialog's button finishes the
			// activity.
			Log.write(ex);
			tipMessage("加载图片错误,请重新选图", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface v, int id)
				{
					v.dismiss();
					CropImageActivity.this.finish();
				}
			});
		}
	}

	/**
	 * 根据控件匹配到图片
	 */
	void matchView()
	{
		// Same fit as setViewSize, without the error dialog; it is used after rotation, when the
		// view is already laid out.
		float w1 = (float) imgSelect.getWidth();
		float h1 = (float) imgSelect.getHeight();
		float w2 = (float) bmp.getWidth();
		float h2 = (float) bmp.getHeight();
		float s1 = w1 / w2;
		float s2 = h1 / h2;

		float s = s1;
		float w = w2 * s2;
		float h = h2 * s1;
		float tx = 0;
		float ty = (h1 - h) / 2;

		if (s1 > s2)
		{
			s = s2;
			ty = 0;
			tx = (w1 - w) / 2;
		}

		matrix.set(imgSelect.getImageMatrix());
		float[] f = new float[9];
		matrix.getValues(f);
		f[Matrix.MSCALE_X] = s;
		f[Matrix.MSCALE_Y] = s;
		f[Matrix.MTRANS_X] = tx;
		f[Matrix.MTRANS_Y] = ty;
		matrix.setValues(f);

		mid.x = w1 / 2;
		mid.y = h1 / 2;
		imgSelect.setImageMatrix(matrix);
	}

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        GeneralUtil.BitmapGC(bm);
        GeneralUtil.BitmapGC(bmp);
    }

}

/*
 * A touchable color plate view that draws a bitmap scaled to the view size and a ring-shaped
 * thumb. A touch inside the plate becomes the target. The pixel color there reaches the color
 * listener through a Handler after 100 ms, and the horizontal fraction x/plateWidth goes to the
 * angle listener at once. onDraw then moves the thumb toward the target by steps of 20 pixels
 * along the line from its last position, calling invalidate each frame. Once within one step, it
 * draws the thumb at the target on three frames in a row and stops.
 */
package com.soldanix.wifi666.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.soldanix.base.util.O;

public class RectPlate extends View {

	protected OnColorChangedListener colorChangedListener;
	private OnAngleChangedListener angleChangedListener;

	private Bitmap plate;// 色盘图片
	private int viewWidth, viewHeight;// view宽高
	private int plateWidth, plateHeight;// 色盘宽高
	private Matrix matrix;

	private Paint thumbPaint;// 目标点paint

	private final int thumbRadius = 15;// 目标点半径
	private final int step = 20;// 每次移动的步长
	/**
	 * Field initializers run while plateWidth and plateHeight are still 0, so the target starts at
	 * (0, 0).
	 */
	private float targetX = plateWidth, targetY = plateHeight;// 目标点位置
	private int lastX, lastY;// 滑块起始位置

	private float k;// 点击处与滑块连线的斜率

	/**
	 * flag is the horizontal direction of the current step; in counts redraws after the thumb
	 * reaches the target.
	 */
	private int flag = 1, in = 0;// 1表示向右，-1表示向左；到达目标后的重绘次数

	public RectPlate(Context context) {
		super(context);
		O.o("RectPlate --> RectPlate");
		init();
	}

	public RectPlate(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	protected void init() {

		matrix = new Matrix();

		thumbPaint = new Paint();
		thumbPaint.setAntiAlias(true);
		thumbPaint.setStrokeWidth(4);
		thumbPaint.setStyle(Paint.Style.STROKE);
	}

	public void setThumbColor(int color) {
		Log.i("RectPlate", "setThumbColor");
		thumbPaint.setColor(color);
	}

	public void dismissThumb() {
		thumbPaint.setAlpha(0);
		invalidate();
	}

	public void setTargetX(int x) {
		this.targetX = x;
		invalidate();
	}

	/**
	 * If the view size is known, the bitmap is scaled to it now; if not, it is kept unscaled and
	 * onSizeChanged scales it.
	 */
	public void setPlate(int id) {
		if (viewHeight > 0 && viewWidth > 0) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
			plate = Bitmap.createScaledBitmap(bitmap, viewWidth, viewHeight,
					true);
			plateHeight = plate.getHeight();
			plateWidth = plate.getWidth();
			// createScaledBitmap can return its input when the sizes already match, so the source
			// is recycled only when a new bitmap was made.
			if (bitmap != plate) {
				// 如果bitmap被重新建立，回收原有的bitmap
				bitmap.recycle();
			}
			invalidate();
		} else {
			plate = BitmapFactory.decodeResource(getResources(), id);
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (plate != null) {
			canvas.drawBitmap(plate, matrix, null);// 压入画布,第三个参数为画笔
		}
		// The thumb is drawn even when no plate is set.
		moveThumb(canvas, targetX, targetY);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		viewWidth = w;
		viewHeight = h;

		// 重新创建bitmap
		if (plate != null) {
			Bitmap b = Bitmap.createScaledBitmap(plate, viewWidth, viewHeight,
					true);
			// Same guard: the old bitmap is recycled only if scaling produced a new object.
			if (b != plate) {
				// 如果bitmap被重新建立，回收原有的bitmap
				plate.recycle();
				plate = null;
			}
			plate = b;
			plateWidth = plate.getWidth();
			plateHeight = plate.getHeight();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Touches outside the plate return false and are not consumed, including an ACTION_UP
		// outside.
		boolean result = onTouchPoint(event.getX(), event.getY());

		if (result) {
			invalidate();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Restores full thumb opacity after dismissThumb hid it.
				thumbPaint.setAlpha(255);
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				invalidate();
				break;
			}
			return true;
		}
		return false;
	}

	protected boolean onTouchPoint(float eventX, float eventY) {

		// Both bounds are exclusive: with plateWidth 300, x is accepted only for 0 < x < 300,
		// which keeps getPixel inside the bitmap. With no plate size yet, every touch is rejected.
		if (eventY <= 0 || eventY >= plateHeight) {
			return false;
		}
		if (eventX <= 0 || eventX >= plateWidth) {
			return false;
		}

		targetX = eventX;
		targetY = eventY;

		if (colorChangedListener != null) {
			int color = plate.getPixel((int) eventX, (int) eventY);// 通过色盘图片获取所点击颜色
			// The ARGB pixel is carried in the message's what field and delivered 100 ms later.
			colorHandler.sendEmptyMessageDelayed(color, 100);

		}

		if (angleChangedListener != null) {
			// A fraction in (0, 1): for example x 150 on a 300-pixel plate gives 0.5.
			double angle = ((eventX) / plateWidth);// 角度
			O.o(eventX + " x y " + plateWidth);

			angleChangedListener.angleChanged(this, angle);// 角度传递
		} else {
			O.o("angleChangedListener == null");
		}

		// The thumb's current position becomes the start of the new path line.
		lastX = thumbX;
		lastY = thumbY;

		float len = targetX - thumbX;

		// A zero horizontal distance means the thumb is already within one step, so moveThumb
		// draws it at the target and k is not used.
		if (len == 0) {
			k = 1;
		} else {
			k = (targetY - lastY) / len;
		}

		return true;
	}

	private int thumbX, thumbY;// 当前位置

	private void moveThumb(Canvas canvas, float x, float y) {
		float len = targetX - thumbX;

		if (Math.abs(len) < step) {
			canvas.drawCircle(targetX, targetY, thumbRadius, thumbPaint);
			if (in >= 2) {
				in = 0;
			} else {
				in++;
				invalidate();
			}
		} else {
			if (len > 0) {
				flag = 1;
			} else {
				flag = -1;

			}
			// Moving step/sqrt(1+k²) in x gives a 20-pixel move along the line: k = 0.75 gives
			// sqrt(1.5625) = 1.25, so dx 16 and dy 12. Both are truncated to int each frame.
			thumbX = (int) (flag * step / (float) Math.sqrt((1 + k * k)) + thumbX);
			// y is taken from the line through the start point with slope k.
			thumbY = lastY + (int) (k * (thumbX - lastX));
			canvas.drawCircle(thumbX, thumbY, thumbRadius, thumbPaint);
			invalidate();
		}
	}

	/**
	 * Created without a Looper, so it delivers on the thread that built the view.
	 */
	Handler colorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			colorChangedListener.onColorChanged(RectPlate.this, msg.what);
		}
	};

	public interface OnAngleChangedListener {

		public void angleChanged(View v, double angle);
	}

	public void setOnColorChangeListener(
			OnColorChangedListener colorChangedListener) {
		this.colorChangedListener = colorChangedListener;
	}

	public void setOnAngleChanedListener(
			OnAngleChangedListener angleChangedListener) {
		this.angleChangedListener = angleChangedListener;
	}
}

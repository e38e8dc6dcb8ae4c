/*
 * Draws a color image scaled to the view with a circular thumb over it, and turns touches into
 * thumb moves. A tap sets a target, and onDraw steps the thumb a tenth of the distance per frame;
 * each step calls moveThumbTo, whose invalidate asks for the next frame. A drag moves the thumb
 * straight to the clamped touch point. moveThumbTo reports a 0–101 progress from x and the pixel
 * color under the thumb, each through its own Throttle handler, so a listener gets at most one
 * call per 30 ms window plus the latest held-back one.
 */
package com.soldanix.wifi666.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.soldanix.base.util.O;

public class ColorView extends View implements View.OnTouchListener {
	private int viewWidth, viewHeight;
	private int colorWidth, colorHeight;
	private Paint thumbPaint;
	private Matrix colorMatrix;
	private Bitmap colorBitmap;
	/**
	 * Held by reference: setThumbPosition keeps the caller's object and moveThumbTo mutates it in
	 * place, so a caller holding it sees every move.
	 */
	private Point thumbPosition;
	private OnProgressChangedListener progressChangedListener;
	private OnColorChangedListener colorChangedListener;
	private boolean isDraw = false;
	
	/**
	 * Target of the tap animation (newX, newY) and its per-frame step (dX, dY).
	 */
	private int newX,newY;
	private int dX,dY;
	private final int thumbRadius = 20; 
	/**
	 * When set, and the image exists at a size change, onSizeChanged puts the thumb at the
	 * bottom-right corner if thumbInRight, else at the bottom-left.
	 */
	private boolean isFirst;
	private boolean thumbInRight = false;

	public Point getThumbPosition() {
		return thumbPosition;
	}

	public void setThumbPosition(Point thumbPosition) {
		this.thumbPosition = thumbPosition;
		invalidate();
	}

	public interface OnProgressChangedListener{
		public void onProgressChanged(int progress, int x);
	}
	
	
	public ColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public ColorView(Context context) {
		super(context);
		init(context);
	}
	
	public ColorView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		init(context);
	}
	
	protected void init(Context context){
		colorMatrix = new Matrix();
		thumbPaint = new Paint();
		thumbPaint.setColor(0xff000000);
		thumbPaint.setAntiAlias(true);
		thumbPaint.setStrokeWidth(4.0f);
		thumbPaint.setStyle(Paint.Style.STROKE);
		if(thumbPosition == null){
			thumbPosition = new Point(0, 0);
		}
		setOnTouchListener(this);
	}

	public void dismissThumb(){
		thumbPaint.setAlpha(0);
		invalidate();
	}
	public void appearThumb(){
		thumbPaint.setAlpha(255);
		invalidate();
	}
	
	/**
	 * Before the view has a size, the image is kept unscaled and colorWidth and colorHeight stay
	 * 0, so no color callback fires until onSizeChanged scales it. The decoded original is
	 * recycled only when scaling produced a new bitmap.
	 */
	public void setColorImg(int id){
		if(viewWidth > 0 && viewHeight > 0){
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
			colorBitmap = Bitmap.createScaledBitmap(bitmap, viewWidth, viewHeight, true);
			colorWidth = colorBitmap.getWidth();
			colorHeight = colorBitmap.getHeight();
			if(bitmap != colorBitmap){
				bitmap.recycle();
			}
		}else{
			colorBitmap = BitmapFactory.decodeResource(getResources(), id);
		}
	}
	
	/**
	 * There is no invalidate here, so the new color shows on the next draw.
	 */
	public void setThumbColor(int color){
		thumbPaint.setColor(color);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(colorBitmap, colorMatrix, null);
		canvas.drawCircle(thumbPosition.x, thumbPosition.y, thumbRadius, thumbPaint);
		// Stops when both axes are within one step of the target, which can leave the thumb up to
		// one step short. Otherwise an axis within its step stops moving while the other keeps
		// going.
		if(isDraw){
			if(Math.abs(thumbPosition.x-newX) <= Math.abs(dX)
					&& Math.abs(thumbPosition.y-newY) <= Math.abs(dY)){
				isDraw = false; 
			}else{
				if(Math.abs(thumbPosition.x-newX) <= Math.abs(dX)){
					dX = 0;
				}
				if(Math.abs(thumbPosition.y-newY) <= Math.abs(dY)){
					dY = 0;
				}
				if(dY == 0 && dX == 0){
					isDraw = false; 
				}
				thumbPosition.x += dX;
				thumbPosition.y += dY;
				moveThumbTo(thumbPosition.x, thumbPosition.y);
				O.o(thumbPosition.x, newX, dX, thumbPosition.y, newY, dY);
			}
		}
	}

	public void setOnProgressChangedListener(OnProgressChangedListener progressChangedListener) {
		this.progressChangedListener = progressChangedListener;
	}
	public void setOnColorChangedListener(OnColorChangedListener colorChangedListener) {
		this.colorChangedListener = colorChangedListener;
	}


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		
		// Rescales only on a real size change. The old bitmap is recycled unless
		// createScaledBitmap returned the same object.
		if(w != oldw || h != oldh){
			if(colorBitmap != null && viewWidth > 0 && viewHeight > 0){
				Bitmap b = Bitmap.createScaledBitmap(colorBitmap, viewWidth, viewHeight, true);
				if(b != colorBitmap){
					colorBitmap.recycle();
					colorBitmap = null;
				}
				colorBitmap = b;
				colorWidth = colorBitmap.getWidth();
				colorHeight = colorBitmap.getHeight();
				
				if(isFirst){
					if(thumbInRight){
						thumbPosition.x = w;
						thumbPosition.y = h;
					}else{
						thumbPosition.x = 0;
						thumbPosition.y = h;
					}
				}
			}
			invalidate();
		}
	}

	public void setNewXY(int newX, int newY) {
		this.newX = newX;
		this.newY = newY;
		invalidate();
	}


	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			isDraw = true;
			thumbPaint.setAlpha(255);
			// Unlike ACTION_MOVE, the tap target is not clamped to the view.
			newX = (int)event.getX();
			newY = (int)event.getY();
			int xLength = newX - thumbPosition.x;
			int yLength = newY - thumbPosition.y;
			// The step is a tenth of the distance, at least 1 in the direction of travel. With the
			// thumb at (0,0) and a tap at (105,7), dX is 10 and dY is 1, since 7/10 truncates to
			// 0.
			dX = xLength / 10;
			dY = yLength / 10;
			if(dX == 0 && xLength > 0){
				 dX = 1;
			}
			if(dX == 0 && xLength < 0){
				 dX = -1;
			}
			if(dY == 0 && yLength > 0){
				 dY = 1;
			}
			if(dY == 0 && yLength < 0){
				 dY = -1;
			}
			appearThumb();
			break;
		case MotionEvent.ACTION_MOVE:
			newX = (int)event.getX();
			newY = (int)event.getY();
			if(newX < 0){
				newX = 0;
			}
			if(newY < 0){
				newY = 0;
			}
			if(newX > viewWidth){
				newX = viewWidth;
			}
			if(newY > viewHeight){
				newY = viewHeight;
			}
			touchMove(newX, newY);
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		// Returning true consumes the gesture, so move events keep arriving. ACTION_UP changes
		// nothing, and a running animation continues.
		invalidate();
		return true;
	}
	
	private void touchMove(int x, int y){
		if(x < 0){
			x = 0;
		}
		if(y < 0){
			y = 0;
		}
		// Clamping lets the thumb sit exactly on the right or bottom edge. There x equals
		// colorWidth, so progress is 101 and no color callback fires.
		moveThumbTo(x > viewWidth?viewWidth:x, y > viewHeight?viewHeight:y);
	}

	/**
	 * Throttles one kind of callback: at most one per 30 ms. Gate: the first message passes and
	 * then schedules a MAX_VALUE message 30 ms later that reopens the gate. Of the messages
	 * arriving in between, the last one passes then.
	 */
	private abstract static class Throttle extends Handler {
		/**
		 * Open gate. It closes after a message passes and reopens when the MAX_VALUE message
		 * arrives 30 ms later.
		 */
		private boolean isSend = true;
		/**
		 * Copy of the newest message held back while the gate is closed. Later ones replace it,
		 * and it is resent when the gate reopens, which starts a new window.
		 */
		private Message last;

		/** Hands on a message that passed the gate. */
		abstract void pass(Message msg);

		/**
		 * Handler() binds to the Looper of the thread that builds the view, so both throttles
		 * deliver on that thread.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(isSend){
				pass(msg);
				sendEmptyMessageDelayed(Integer.MAX_VALUE, 30);
				isSend = false;
			}else if(msg.what != Integer.MAX_VALUE){
				// Message.obtain(msg) takes a copy because the looper recycles the original after
				// handleMessage returns.
				last = Message.obtain(msg);
			}
			if(msg.what == Integer.MAX_VALUE){
				isSend = true;
				if(last != null){
					sendMessage(last);
					last = null;
				}
			}
		}
	}

	// Throttles progress callbacks
	private Handler progressHandler = new Throttle(){
		// The progress travels in what and the thumb x in arg1.
		void pass(Message msg) {
			progressChangedListener.onProgressChanged(msg.what, msg.arg1);
		}
	};
	protected void moveThumbTo(int x, int y) {
		thumbPosition.set(x, y);
		
		if(progressChangedListener != null){
			// Progress is x/viewWidth*101, truncated: with width 200, x 100 gives 50 and x 200
			// gives 101.
			progressHandler.obtainMessage((int)((x*1.0)/viewWidth*101), x, 0).sendToTarget();
		}
		
		// The pixel color travels as the message's what. The bounds check keeps getPixel inside
		// the bitmap.
		if(colorChangedListener != null && x >= 0 && x < colorWidth && y >= 0 && y < colorHeight){
			colorHandler.sendEmptyMessage(colorBitmap.getPixel(x, y));
		}
		invalidate();
	}
	
	// Throttles color callbacks
	private Handler colorHandler = new Throttle(){
		// msg.what holds the pixel color, which is logged and then handed on together with this
		// view.
		void pass(Message msg) {
			O.o("ColorView getPixel :" + msg.what);
			int c = msg.what;
			O.o(Color.red(c)+" "+Color.green(c)+"  "+Color.blue(c));
			colorChangedListener.onColorChanged(ColorView.this, msg.what);
		}
	};
	public int getColorWidth() {
		return colorWidth;
	}
	public int getColorHeight() {
		return colorHeight;
	}

	public void setThumbInRight(boolean thumbInRight) {
		this.thumbInRight = thumbInRight;
	}
	public void setIsFirst(boolean b) {
		isFirst = b;
	}
}

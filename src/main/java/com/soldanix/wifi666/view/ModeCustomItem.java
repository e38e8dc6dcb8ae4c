/*
 * Draws its colors as equal vertical stripes across the view, left to right in list order, over
 * the custom_item background. setColor replaces the stored paints and requests a redraw,
 * onSizeChanged records the size used for the stripe bounds, and getColors reads the colors back
 * from the paints.
 */
package com.soldanix.wifi666.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.soldanix.wifi666.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 	自定义模式颜色控件
 *
 */
public class ModeCustomItem extends ImageView{
	
	private float viewHeight;
	private int viewWidth;

	private List<Paint> paints;
	
	public ModeCustomItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ModeCustomItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ModeCustomItem(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		paints = new ArrayList<Paint>();
		setBackgroundResource(R.drawable.custom_item);
	}
	
	/**
	 * 	设置颜色
	 * @param colors
	 */
	public void setColor(List<Integer> colors) {
		// Old paints are dropped so the list matches colors exactly; a null list throws on
		// iteration.
		paints.clear();
		for(int color : colors) {
			Paint paint = new Paint();
			paint.setColor(color);
			paint.setAntiAlias(true);
			paints.add(paint);
		}
		invalidate();
	}
	
	/**
	 * 	获取当前颜色数组
	 * @return
	 */
	public List<Integer> getColors() {
		// A new list is built on each call, so changing it does not affect the drawn stripes.
		List<Integer> colorList = new ArrayList<Integer>();
		for(Paint paint : paints) {
			colorList.add(paint.getColor());
		}
		return colorList;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.ImageView#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int size = paints.size();
		// An empty list skips the loop, so no division by zero occurs.
		for(int i=0; i<size; i++) {
			// Stripe width is an integer division; the last stripe runs to viewWidth to take the
			// remainder, e.g. width 100 with 3 colors gives 0-33, 33-66 and 66-100.
			if(i != size - 1){
			canvas.drawRect((viewWidth/size)*i, 0, (viewWidth/size)+(viewWidth/size)*i, viewHeight, paints.get(i));
			}else{
				canvas.drawRect((viewWidth/size)*i, 0, viewWidth, viewHeight, paints.get(i));
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see android.widget.ImageView#onSizeChanged(int, int, int, int)
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		// 重新绘制
		invalidate();
	}
	
}

/*
 * Paints a row of equal-width vertical stripes, one for each paint in an ordered list, and lets
 * callers replace the whole list or set or remove entries by index. Opaque black fills unused
 * slots and is trimmed from the tail on removal. Each change calls invalidate, and onDraw splits
 * the width recorded in onSizeChanged evenly among the stripes.
 */
package com.soldanix.wifi666.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ColorShower extends View {
	private List<Paint> colors;
	private int viewWidth;
	private int viewHeight;
	
	public ColorShower(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public ColorShower(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public ColorShower(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		colors = new ArrayList<Paint>();
	}
	
	public void initColor(List<Integer> colours){
		colors.clear();
		for(int color : colours){
			Paint p = new Paint();
			p.setColor(color);
			p.setAntiAlias(true);
			colors.add(p);
		}
		invalidate();
	}
	
	/**
	 * Setting past the end pads with opaque black. For example, with 2 entries, setColor(4, c)
	 * adds black at 2 and 3, then c at 4.
	 */
	public void setColor(int index, int color){
		if(index >= colors.size()){
			int j = index - colors.size();
			for(int i =0; i<j; i++){
				Paint p = new Paint();
				p.setColor(0xFF000000);
				colors.add(p);
			}
			Paint p = new Paint();
			p.setColor(color);
			colors.add(p);
		}else{
			colors.get(index).setColor(color);
		}
		invalidate();
	}
	
	/**
	 * Removing the last entry drops it, and removing a middle one turns it black. Trailing blacks
	 * are then trimmed, so [red, black, blue] after removeColor(2) becomes [red]. A real opaque
	 * black at the tail is dropped the same way.
	 */
	public void removeColor(int index){
		if(index == colors.size()-1){
			colors.remove(index);
		}else if(index < colors.size()){
			colors.get(index).setColor(0xFF000000);
		}
		
		for(int i=colors.size()-1; i>=0; i--){
			int color = colors.get(i).getColor();
			if(0xFF000000 == color){
				colors.remove(i);
			}else{
				break;
			}
		}
		invalidate();
	}
	
	public List<Integer> getColors(){
		List<Integer> colourStrings = new ArrayList<Integer>();
		for(Paint p : colors){
			colourStrings.add(p.getColor());
		}
		return colourStrings;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int size = colors.size();
		for(int i=0; i<size; i++){
			// Integer division leaves the remainder uncovered on the right: width 100 with 3
			// stripes draws 0–33, 33–66 and 66–99. With no colors the loop never runs, so size 0
			// is never divided by.
			canvas.drawRect(viewWidth/size * i, 0, viewWidth/size + viewWidth/size * i, viewHeight, colors.get(i));
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		invalidate();
	}
}

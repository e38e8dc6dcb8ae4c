/*
 * Backs a list of colour swatches in which select marks at most one as selected. The colour list
 * is the caller's own, and both select and disSelect write a new colour into it, so the caller
 * sees the change. Selection flags are kept in a parallel list built once from the starting colour
 * count.
 */
package com.soldanix.wifi666.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.soldanix.wifi666.view.ColorEditItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 颜色编辑列表适配器
 *
 */
public class ColorEditAdapter extends BaseAdapter {

	private Context context;//上下文
	private List<Integer> colors;//颜色集合
	private List<Boolean> isSelected;//选中状态集合
	
	public ColorEditAdapter(Context context, List<Integer> colors){
		this.context = context;
		this.colors = colors;
		// The flag list is sized only here, so colors must keep this size; a longer list would
		// make getView read past isSelected.
		int batchSize = colors.size();
		isSelected = new ArrayList<Boolean>();
		for(int i=0; i<batchSize; i++){
			isSelected.add(false);
		}
	}
	
	@Override
	public int getCount() {
		return colors.size();
	}

	@Override
	public Object getItem(int position) {
		return colors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Builds a new item on each call and ignores convertView, so no row is reused.
		ColorEditItem colorEditItem = new ColorEditItem(context);
		colorEditItem.select(isSelected.get(position));
		colorEditItem.setColor(colors.get(position));
		return colorEditItem;
	}
	
	/**
	 * 选择item
	 * @param index
	 */
	public void select(int index, int color){
		// Clears every flag but index; for example select(2, c) on four items leaves flags false,
		// false, true, false and stores c at position 2.
		int batchSize = isSelected.size();
		for(int i=0; i<batchSize; i++){
			if(i != index){
				isSelected.set(i, false);
			}else{
				isSelected.set(i, true);
			}
		}
		colors.set(index, color);
		notifyDataSetChanged();
	}
	
	/**
	 * 取消选中item
	 * @param index
	 */
	public void disSelect(int index, int color) {
		// Clears only this item's flag; any other selected item stays selected.
		isSelected.set(index, false);
		colors.set(index, color);
		notifyDataSetChanged();
	}
}

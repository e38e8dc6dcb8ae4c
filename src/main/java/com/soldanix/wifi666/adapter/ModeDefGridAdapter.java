package com.soldanix.wifi666.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldanix.bean.LightStyle;
import com.soldanix.wifi666.R;

import java.util.List;

/**
 * Feeds a grid of LightStyle entries, each cell showing its 1-based position and a label for its
 * type code. A cell is drawn highlighted only when it is at selectedPosition and its entry's
 * status is true. Cells are recycled, with their two text views held in a ViewHolder stored in the
 * view's tag.
 */
public class ModeDefGridAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<LightStyle> lights;
	/**
	 * -1 selects nothing; setSelectedPosition only stores the value, so the grid changes only
	 * after the caller calls notifyDataSetChanged.
	 */
	private int selectedPosition = -1;// 选中的位置 

	public ModeDefGridAdapter(Context context, List<LightStyle> l) {
		inflater = LayoutInflater.from(context);
		this.lights = l;
	}

	@Override
	public int getCount() {
		return lights.size();
	}

	@Override
	public Object getItem(int position) {
		return lights.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.groups_item, null);
			viewHolder.typeView = (TextView) convertView.findViewById(R.id.group_typeview);
			viewHolder.numView = (TextView) convertView.findViewById(R.id.group_numview);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		LightStyle light = lights.get(position);
		// Both cases set a background, so a recycled cell shows the right state for its new
		// position.
		if (selectedPosition == position && light.isStatus()) {
			convertView.setBackgroundResource(R.drawable.groups_big_on);
		} else {
			convertView.setBackgroundResource(R.drawable.groups_big_off);
		}
		// Codes 1 to 4 give jump, Gradual, Strobe and Fadein dimming; other codes show no label. A
		// type 2 entry at position 4, for example, shows Gradual and 5.
		String str="";
		if(2==light.getType()) str="Gradual";
		if(1==light.getType()) str="jump";
		if(3==light.getType()) str="Strobe";
		if(4==light.getType()) str="Fadein dimming";
		// Text sizes are scaled pixels, the unit setTextSize uses by default, applied on every
		// bind.
		viewHolder.typeView.setTextSize(10);
		viewHolder.numView.setTextSize(24);
		viewHolder.typeView.setText(str);
		viewHolder.numView.setText(String.valueOf(position+1));

		return convertView;
	}

	class ViewHolder {
		TextView typeView;// 类型名称
		TextView numView;//序号
	}

}

/*
 * An input box for a 0 to 255 level that corrects its own text after every change and reports the
 * accepted value to an OnEditDimChangedListener. Corrections are made with setText, which runs the
 * watcher again on the new text, so a fixed value is reported by that nested pass.
 */
package com.soldanix.wifi666.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

/**
 * 	DIM亮度输入框
 *
 */
public class DimEditText extends ColorEditText{
	
	private boolean isEditing;

	public DimEditText(Context context) {
		super(context);
		init(context);
	}
	
	public DimEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public DimEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	@Override
	public void setColor(int color) {
		super.setColor(color);
	}
	
	private void init(Context context) {
		isEditing = true;
		addTextChangedListener(textWatcher);
		
		setColor(0);
	}
	
	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if(isEditing) {
				// 取到输入颜色并限制颜色
				int color = 0;
				
				// Empty text becomes "0" and returns; the nested pass then reports 0.
				if(TextUtils.isEmpty(s)){
					DimEditText.this.setText("0");
					return;
				}
				// 首字母不能是0
				if(s.toString().startsWith("0") && s.length() > 1) {
					DimEditText.this.setText(s.subSequence(1, s.length()));
					return;
				}					
				// Text that is not an integer makes Integer.valueOf throw NumberFormatException.
				color = Integer.valueOf(s.toString().trim());
				
				// 颜色不能大于255
				if(color > 255) {
					// Values above 255 are clamped, e.g. "300" is rewritten to "255" and reported
					// as 255.
					DimEditText.this.setText("255");
					color = 255;
				}
				if(editDimChangedListener != null) {
					editDimChangedListener.onEditDimChanged(DimEditText.this, color);
				}
			}
		}
	};

	
	
	private OnEditDimChangedListener editDimChangedListener;
	public void setOnEditDimChangeListener(OnEditDimChangedListener editDimChangedListener) {
		this.editDimChangedListener = editDimChangedListener;
	}
	public interface OnEditDimChangedListener {
		
		public void onEditDimChanged(View view, int color);
	}

}

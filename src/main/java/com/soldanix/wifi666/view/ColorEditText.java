/*
 * EditText limited to decimal values from 0 to 255. Its watcher turns empty text into "0", strips
 * a leading zero, caps values above 255 at "255", moves the cursor to the end and reports the
 * value to the listener. The isEditing flag keeps setColor writes from reaching the listener. Each
 * correction calls setText, which runs the watcher again on the new text; for example "000"
 * becomes "00", then "0", and 0 is reported.
 */
package com.soldanix.wifi666.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class ColorEditText extends EditText {

	private boolean isEditing;
	private OnEditColorChangedListener editColorChangedListener;

	public ColorEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ColorEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ColorEditText(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		// The watcher is added before setColor(0), and setColor turns isEditing off around its own
		// write, so the initial "0" reaches no listener.
		isEditing = true;
		addTextChangedListener(textWatcher);
		setColor(0);
	}

	// Sets the value without notifying the edit listener.
	public void setColor(int c) {
		isEditing = false;
		setText(String.valueOf(c));
		isEditing = true;
	}

	public void setOnEditColorChangeListener(
			OnEditColorChangedListener editColorChangedListener) {
		this.editColorChangedListener = editColorChangedListener;
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (ColorEditText.this.isEditing) {
				if (TextUtils.isEmpty(s)) {
					// The nested pass on "0" is what reports the value.
					ColorEditText.this.setText("0");
				} else if (s.toString().startsWith("0") && s.length() > 1) {
					ColorEditText.this.setText(s.subSequence(1, s.length()));
				} else {
					int c = Integer.valueOf(s.toString().trim());
					// The capped text re-enters the watcher, and this pass then continues with c =
					// 255.
					if (c > 255) {
						ColorEditText.this.setText("255");
						c = 255;
					}
					ColorEditText.this.setSelection(ColorEditText.this
							.getText().length());

					if (null != editColorChangedListener) {
						editColorChangedListener.onEditColorChanged(
								ColorEditText.this, c);
					}
				}
			}
		}
	};

	public interface OnEditColorChangedListener {
		void onEditColorChanged(View view, int color);
	}
}

/*
 * Shows a titleless picker offering five zone type codes. Each type button returns its code string
 * under TYPE with RESULT_OK and closes; cancel closes with no result, which the caller sees as
 * RESULT_CANCELED. ZoneSetActivity turns these codes into its numeric zone types.
 */
package com.soldanix.wifi666;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.soldanix.base.ui.BaseActivity;

/**
 * 类型设置对话框界面
 */
public class ZoneTypeActivity extends BaseActivity implements View.OnClickListener{
	
	/** 回传信号 **/
	public static final String TYPE = "type";
	
	/** dim类型 **/
	private final String TYPE_DIM = "DIM";
	/** CT1类型 **/
	private final String TYPE_CT1 = "CT1";
	/** CT2类型 **/
	private final String TYPE_CT2 = "CT2";
	/** RGB类型 **/
	private final String TYPE_RGB = "RGB";
	/** RGBW类型 **/
	private final String TYPE_RGBW = "RGBW";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; Android rejects window features requested after content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		setContentView(R.layout.activity_select_type);
		
		findViewById(R.id.select_type_dim).setOnClickListener(this);
		findViewById(R.id.select_type_ct1).setOnClickListener(this);
		findViewById(R.id.select_type_ct2).setOnClickListener(this);
		findViewById(R.id.select_type_rgb).setOnClickListener(this);
		findViewById(R.id.select_type_rgbw).setOnClickListener(this);
		findViewById(R.id.select_type_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_type_dim:
			intentResult(TYPE_DIM);
			break;
			
		case R.id.select_type_ct1:
			intentResult(TYPE_CT1);
			break;

		case R.id.select_type_ct2:
			intentResult(TYPE_CT2);
			break;
			
		case R.id.select_type_rgb:
			intentResult(TYPE_RGB);
			break;
			
		case R.id.select_type_rgbw:
			intentResult(TYPE_RGBW);
			break;
			
		case R.id.select_type_cancel:
			finish();
			break;
			
		default:
			break;
		}
		
	}
	/**
	 * 返回数据
	 * @param type
	 */
	public void intentResult(String type){
		// The result goes back to whichever activity started this one for a result, whatever class
		// is named here; only the TYPE extra is read by the caller.
		Intent intent = new Intent(ZoneTypeActivity.this, ZoneSetActivity.class);
		intent.putExtra(TYPE, type);
		setResult(RESULT_OK, intent);
		finish();
	}

}

/*
 * Lets the user rename one scene slot and saves that scene on the device. The slot index (0 to 3)
 * and the device IP come as intent extras. The current name is read from the SCENE_NAME_
 * preferences under scene1 to scene4. On OK, the edited text is committed back there before
 * Manager.saveScene is called with the same index and IP.
 */
package com.soldanix.wifi666;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.soldanix.base.ui.BaseActivity;
import com.soldanix.data.base.Manager;

public class SceneSaveActivity extends BaseActivity implements OnClickListener {

	public static final String IP = "ip";
	public static final String REQ_WHICH = "which_scene";

	private String ip;
	private SharedPreferences preferences;
	private EditText sceneEditText;
	private int sceneIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scene_save);
		Intent intent = getIntent();
		ip = intent.getStringExtra(IP);
		// A missing extra gives slot 0; any index other than 0, 1 or 2 maps to the scene4 key
		// below.
		sceneIndex = intent.getIntExtra(REQ_WHICH, 0);
		findViewById(R.id.scene_cancel).setOnClickListener(this);
		findViewById(R.id.scene_ok).setOnClickListener(this);
		preferences = this.getSharedPreferences("SCENE_NAME_", MODE_PRIVATE);
		sceneEditText = (EditText) findViewById(R.id.scene_editText);
		if (sceneIndex == 0) {
			sceneEditText.setText(preferences.getString("scene1", "Scene1"));
		} else if (sceneIndex == 1) {
			sceneEditText.setText(preferences.getString("scene2", "Scene2"));
		} else if (sceneIndex == 2) {
			sceneEditText.setText(preferences.getString("scene3", "Scene3"));
		} else {
			sceneEditText.setText  (preferences.getString("scene4", "Scene4"));
		}
		// 光标移到场景名称末尾
		sceneEditText.setSelection(sceneEditText.getText().length());
	}

	public void onClick(View v) {
		if (v.getId() == R.id.scene_cancel) {
			finish();
		} else if (v.getId() == R.id.scene_ok) {
			Editor editor = preferences.edit();
			if (sceneIndex == 0) {
				editor.putString("scene1", sceneEditText.getText().toString());
			} else if (sceneIndex == 1) {
				editor.putString("scene2", sceneEditText.getText().toString());
			} else if (sceneIndex == 2) {
				editor.putString("scene3", sceneEditText.getText().toString());
			} else {
				editor.putString("scene4", sceneEditText.getText().toString());
			}
			// commit() writes synchronously, so SceneActivity.onResume sees the new name once this
			// screen finishes.
			editor.commit();
			Manager.getInstance(this).saveScene(sceneIndex, ip);
			finish();
		}
	}
}

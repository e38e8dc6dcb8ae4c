/*
 * Shows four scene slots for one device. Each slot has a name, a background picture, a camera
 * button, a rename/save button and a play toggle. The device IP and MAC arrive as intent extras,
 * and the MAC picks a per-device cache folder holding scene0.png to scene3.png. Camera buttons
 * send a slot's file path to PhotoSettingActivity, and onActivityResult copies, shows or clears
 * the returned picture. Save buttons open SceneSaveActivity, which writes names into the
 * SCENE_NAME_ preferences that onResume reads back. Play toggles send the slot index through
 * Manager and keep one toggle checked. Camera flags run 1 to 4 while save and play indices run 0
 * to 3.
 */
package com.soldanix.wifi666;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.soldanix.base.ui.BaseActivity;
import com.soldanix.base.util.UtilBitmap;
import com.soldanix.base.util.UtilFile;
import com.soldanix.data.base.Manager;
import com.soldanix.wifi666.util.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SceneActivity extends BaseActivity implements OnClickListener {

	public static final String IP = "ip";
	public static final String DEVICE_MAC = "device_mac";
	public static final String ZONEINDEX = "zoneIndex";
	/**
	 * Request code for PhotoSettingActivity; onActivityResult handles no result carrying any other
	 * code.
	 */
	private final int REQ_COD = 101;
	/**
	 * Never assigned in this class; when true, onActivityResult only shows the returned picture
	 * instead of copying it into the slot's cache file.
	 */
	public static boolean isCamera = false;

	private Button cameraBtn1, cameraBtn2, cameraBtn3, cameraBtn4;

	private Button saveBtn1, saveBtn2, saveBtn3, saveBtn4;

	private ToggleButton playBtn1, playBtn2, playBtn3, playBtn4;

	private LinearLayout selector1, selector2, selector3, selector4;
	private LinearLayout sceneBg1, sceneBg2, sceneBg3, sceneBg4;

	private String ip;
	private String deviceMac;
	/**
	 * Per-device cache paths for slots 1 to 4, built once in onCreate from the MAC;
	 * onActivityResult compares returned paths against them to find the slot.
	 */
	private String PATH_SCENE1, PATH_SCENE2, PATH_SCENE3, PATH_SCENE4;
	private SharedPreferences preferences;
	private List<String> names;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scene);
		Intent intent = getIntent();
		ip = intent.getStringExtra(IP);
		deviceMac = intent.getStringExtra(DEVICE_MAC);
		// The path index starts at 0, so slot 1 maps to scene0.png.
		PATH_SCENE1 = getScenePath(deviceMac, 0);
		PATH_SCENE2 = getScenePath(deviceMac, 1);
		PATH_SCENE3 = getScenePath(deviceMac, 2);
		PATH_SCENE4 = getScenePath(deviceMac, 3);
		cameraBtn1 = (Button) findViewById(R.id.scene_camera1);
		cameraBtn2 = (Button) findViewById(R.id.scene_camera2);
		cameraBtn3 = (Button) findViewById(R.id.scene_camera3);
		cameraBtn4 = (Button) findViewById(R.id.scene_camera4);
		cameraBtn1.setOnClickListener(this);
		cameraBtn2.setOnClickListener(this);
		cameraBtn3.setOnClickListener(this);
		cameraBtn4.setOnClickListener(this);

		saveBtn1 = (Button) findViewById(R.id.scene_save1);
		saveBtn2 = (Button) findViewById(R.id.scene_save2);
		saveBtn3 = (Button) findViewById(R.id.scene_save3);
		saveBtn4 = (Button) findViewById(R.id.scene_save4);
		// Save buttons use their own listener so their 0-based slot index is resolved apart from
		// the camera and back clicks handled by onClick.
		saveBtn1.setOnClickListener(saveClickListener);
		saveBtn2.setOnClickListener(saveClickListener);
		saveBtn3.setOnClickListener(saveClickListener);
		saveBtn4.setOnClickListener(saveClickListener);

		playBtn1 = (ToggleButton) findViewById(R.id.scene_play1);
		playBtn2 = (ToggleButton) findViewById(R.id.scene_play2);
		playBtn3 = (ToggleButton) findViewById(R.id.scene_play3);
		playBtn4 = (ToggleButton) findViewById(R.id.scene_play4);
		playBtn1.setOnCheckedChangeListener(checkedChangeListener);
		playBtn2.setOnCheckedChangeListener(checkedChangeListener);
		playBtn3.setOnCheckedChangeListener(checkedChangeListener);
		playBtn4.setOnCheckedChangeListener(checkedChangeListener);

		selector1 = (LinearLayout) findViewById(R.id.scene_selector1);
		selector2 = (LinearLayout) findViewById(R.id.scene_selector2);
		selector3 = (LinearLayout) findViewById(R.id.scene_selector3);
		selector4 = (LinearLayout) findViewById(R.id.scene_selector4);
		selector1.setOnClickListener(this);
		selector2.setOnClickListener(this);
		selector3.setOnClickListener(this);
		selector4.setOnClickListener(this);

		sceneBg1 = (LinearLayout) findViewById(R.id.scene_bg1);
		sceneBg2 = (LinearLayout) findViewById(R.id.scene_bg2);
		sceneBg3 = (LinearLayout) findViewById(R.id.scene_bg3);
		sceneBg4 = (LinearLayout) findViewById(R.id.scene_bg4);

		findViewById(R.id.scene_back).setOnClickListener(this);

	}

	/**
	 * Builds CACHE_PATH/device/scene<index>.png; for example device AA with index 2 gives
	 * CACHE_PATH/AA/scene2.png.
	 */
	private String getScenePath(String device, int index) {
		return new StringBuilder(String.valueOf(Constant.CACHE_PATH)).append("/").append(device)
				.append("/").append("scene").append(index).append(".png")
				.toString();
	}

	/**
	 * Runs on every return to this screen, so names edited in SceneSaveActivity and pictures saved
	 * meanwhile are reloaded here.
	 */
	protected void onResume() {
		super.onResume();

		// Same preference file and scene1 to scene4 keys that SceneSaveActivity writes; a missing
		// key falls back to Scene1 to Scene4.
		preferences = this.getSharedPreferences("SCENE_NAME_", MODE_PRIVATE);
		cameraBtn1.setText(preferences.getString("scene1", "Scene1"));
		cameraBtn2.setText(preferences.getString("scene2", "Scene2"));
		cameraBtn3.setText(preferences.getString("scene3", "Scene3"));
		cameraBtn4.setText(preferences.getString("scene4", "Scene4"));
		names = new ArrayList<String>();
		names.add(cameraBtn1.getText().toString());
		names.add(cameraBtn2.getText().toString());
		names.add(cameraBtn3.getText().toString());
		names.add(cameraBtn4.getText().toString());

		// Pictures are loaded at the same 400x200 size that photoIntent passes to
		// PhotoSettingActivity.
		Bitmap bm1 = UtilBitmap.getBitmap(PATH_SCENE1, 400, 200);
		Bitmap bm2 = UtilBitmap.getBitmap(PATH_SCENE2, 400, 200);
		Bitmap bm3 = UtilBitmap.getBitmap(PATH_SCENE3, 400, 200);
		Bitmap bm4 = UtilBitmap.getBitmap(PATH_SCENE4, 400, 200);

		// A null bitmap leaves that slot's current background in place.
		if (bm1 != null) {
			Drawable dr = new BitmapDrawable(bm1);
			sceneBg1.setBackgroundDrawable(dr);
		}
		if (bm2 != null) {
			Drawable dr = new BitmapDrawable(bm2);
			sceneBg2.setBackgroundDrawable(dr);
		}
		if (bm3 != null) {
			Drawable dr = new BitmapDrawable(bm3);
			sceneBg3.setBackgroundDrawable(dr);
		}
		if (bm4 != null) {
			Drawable dr = new BitmapDrawable(bm4);
			sceneBg4.setBackgroundDrawable(dr);
		}

	}

	/**
	 * Handles the back button and the four camera buttons; each camera button passes its slot's
	 * cache path with a flag from 1 to 4 that comes back in onActivityResult.
	 */
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.scene_back:
			finish();
			break;
		case R.id.scene_camera1:
			photoIntent(PATH_SCENE1, 1);
			break;
		case R.id.scene_camera2:
			photoIntent(PATH_SCENE2, 2);
			break;
		case R.id.scene_camera3:
			photoIntent(PATH_SCENE3, 3);
			break;
		case R.id.scene_camera4:
			photoIntent(PATH_SCENE4, 4);
			break;
		}
	}

	/**
	 * The flag travels to PhotoSettingActivity as imageFlag and is read back from the result to
	 * choose the slot to update; the result is handled only under REQ_COD.
	 */
	private void photoIntent(String path, int flag) {
		Intent intent = new Intent(this, PhotoSettingActivity.class);
		intent.putExtra("image_path", path);
		intent.putExtra("imageWidth", 400);
		intent.putExtra("imageHeight", 200);
		intent.putExtra("imageFlag", flag);
		startActivityForResult(intent, REQ_COD);
	}

	/**
	 * Opens the rename screen for slot which (0 to 3) with the device IP; no result is awaited
	 * because onResume rereads the names.
	 */
	private void saveIntent(int which) {
		Intent i = new Intent(SceneActivity.this, SceneSaveActivity.class);
		i.putExtra(SceneSaveActivity.IP, ip);
		i.putExtra(SceneSaveActivity.REQ_WHICH, which);
		startActivity(i);
	}

	private OnClickListener saveClickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.scene_save1:
				saveIntent(0);
				break;
			case R.id.scene_save2:
				saveIntent(1);
				break;
			case R.id.scene_save3:
				saveIntent(2);
				break;
			case R.id.scene_save4:
				saveIntent(3);
				break;
			}
		}
	};

	/**
	 * Makes the four play toggles act like radio buttons: checking one sends its scene and
	 * highlights its selector, while unchecking any toggle clears every highlight.
	 */
	private OnCheckedChangeListener checkedChangeListener = new OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {

				if (buttonView == playBtn1) {
					// The active toggle is made unclickable so tapping it again cannot uncheck it;
					// the other three become clickable again.
					playBtn1.setClickable(false);
					playBtn2.setClickable(true);
					playBtn3.setClickable(true);
					playBtn4.setClickable(true);

					play(playBtn1, 0);
					// The highlight is set after play() because play() resets all four selectors
					// and unchecks the other toggles, and unchecking a checked toggle re-enters
					// this listener with isChecked false.
					selector1.setBackgroundResource(R.drawable.camera_bg_on);
				} else if (buttonView == playBtn2) {
					playBtn2.setClickable(false);
					playBtn1.setClickable(true);
					playBtn3.setClickable(true);
					playBtn4.setClickable(true);
					play(playBtn2, 1);
					selector2.setBackgroundResource(R.drawable.camera_bg_on);
				} else if (buttonView == playBtn3) {
					playBtn3.setClickable(false);
					playBtn2.setClickable(true);
					playBtn1.setClickable(true);
					playBtn4.setClickable(true);
					play(playBtn3, 2);
					selector3.setBackgroundResource(R.drawable.camera_bg_on);
				} else if (buttonView == playBtn4) {
					playBtn4.setClickable(false);
					playBtn2.setClickable(true);
					playBtn3.setClickable(true);
					playBtn1.setClickable(true);
					play(playBtn4, 3);
					selector4.setBackgroundResource(R.drawable.camera_bg_on);
				}

			} else {
				selector1.setBackgroundResource(R.drawable.camera_bg);
				selector2.setBackgroundResource(R.drawable.camera_bg);
				selector3.setBackgroundResource(R.drawable.camera_bg);
				selector4.setBackgroundResource(R.drawable.camera_bg);
			}
			SharedPreferences sp;
			sp = getSharedPreferences("MODE_SELECT", MODE_PRIVATE);
			// Putting null under MODE_SELECT removes that key; this runs on every check change, in
			// either direction.
			sp.edit().putString("MODE_SELECT", null).commit();
		}
	};

	/**
	 * Sends scene comIndex (0 to 3) to the device at ip, then resets all selectors and toggles so
	 * that only playBtn stays checked.
	 */
	private void play(ToggleButton playBtn, int comIndex) {
		Manager.getInstance(SceneActivity.this).sendScene(comIndex, ip);
		selector1.setBackgroundResource(R.drawable.camera_bg);
		selector2.setBackgroundResource(R.drawable.camera_bg);
		selector3.setBackgroundResource(R.drawable.camera_bg);
		selector4.setBackgroundResource(R.drawable.camera_bg);
		playBtn1.setChecked(false);
		playBtn2.setChecked(false);
		playBtn3.setChecked(false);
		playBtn4.setChecked(false);
		playBtn.setChecked(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Handles only a successful result from PhotoSettingActivity; the returned flag (1 to 4)
		// picks the slot.
		if (resultCode == RESULT_OK && requestCode == REQ_COD) {
			String path = data.getStringExtra("image_path");
			int flag = data.getIntExtra("imageFlag", PhotoSettingActivity.flag);
			Bitmap bm = UtilBitmap.getBitmap(path, 400, 200);
			Drawable dr = new BitmapDrawable(bm);
			// With isCamera set, the picture is only shown. Otherwise the file at path is copied
			// into the slot's cache file so onResume finds it later, and the camera button is
			// marked selected.
			if (isCamera) {
				if (flag == 1) {
					sceneBg1.setBackgroundDrawable(dr);
				} else if (flag == 2) {
					sceneBg2.setBackgroundDrawable(dr);
				} else if (flag == 3) {
					sceneBg3.setBackgroundDrawable(dr);
				} else if (flag == 4) {
					sceneBg4.setBackgroundDrawable(dr);
				}
			} else {
				try {
					InputStream inputStream = new FileInputStream(path);
					if (flag == 1) {
						UtilFile.saveFile(inputStream, PATH_SCENE1);
						sceneBg1.setBackgroundDrawable(dr);
						cameraBtn1.setSelected(true);
					} else if (flag == 2) {
						UtilFile.saveFile(inputStream, PATH_SCENE2);
						sceneBg2.setBackgroundDrawable(dr);
						cameraBtn2.setSelected(true);
					} else if (flag == 3) {
						UtilFile.saveFile(inputStream, PATH_SCENE3);
						sceneBg3.setBackgroundDrawable(dr);
						cameraBtn3.setSelected(true);
					} else if (flag == 4) {
						UtilFile.saveFile(inputStream, PATH_SCENE4);
						sceneBg4.setBackgroundDrawable(dr);
						cameraBtn4.setSelected(true);
					}
				} catch (FileNotFoundException e) {
					// If the returned file cannot be opened, the slot is left unchanged and the
					// flow goes on to the imageSelected check.
					e.printStackTrace();
				}
			}
			// An imageSelected of 0 deletes the returned file, clears the slot and returns early;
			// a missing extra gives -1 and falls through.
			int imageSelected = data.getIntExtra("imageSelected", -1);
			if (imageSelected == 0) {
				File file = new File(path);
				file.delete();
				if (flag == 1) {
					sceneBg1.setBackgroundDrawable(null);
					cameraBtn1.setSelected(false);
				} else if (flag == 2) {
					sceneBg2.setBackgroundDrawable(null);
					cameraBtn2.setSelected(false);
				} else if (flag == 3) {
					sceneBg3.setBackgroundDrawable(null);
					cameraBtn3.setSelected(false);
				} else if (flag == 4) {
					sceneBg4.setBackgroundDrawable(null);
					cameraBtn4.setSelected(false);
				}
				return;
			}
			// The returned path is finally matched against the four cache paths, so a picture
			// written straight to a slot's own file also updates that slot.
			if (PATH_SCENE1.equals(path)) {
				sceneBg1.setBackgroundDrawable(dr);
			} else if (PATH_SCENE2.equals(path)) {
				sceneBg2.setBackgroundDrawable(dr);
			} else if (PATH_SCENE3.equals(path)) {
				sceneBg3.setBackgroundDrawable(dr);
			} else if (PATH_SCENE4.equals(path)) {
				sceneBg4.setBackgroundDrawable(dr);
			}
		}

	}

}

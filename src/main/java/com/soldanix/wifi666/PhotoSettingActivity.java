/*
 * Offers camera, library, remove or cancel for one image and returns the outcome to the activity
 * that started it. Camera and library picks are both cropped with cropImage to the width and
 * height from the intent. onImageCropResult then returns IMAGE_SUCCEED with the cropped path.
 * Remove returns IMAGE_SELECTED 0, equal to IMAGE_REMOVE, with the original path. Cancel finishes
 * without setting a result. SceneActivity.isCamera is set before each pick.
 */
package com.soldanix.wifi666;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.soldanix.base.ui.PhotoSeleterActivity;

public class PhotoSettingActivity extends PhotoSeleterActivity implements
		View.OnClickListener {
	private String imagePath;
	private int width, height;
	/**
	 * Static, so it outlives any one instance; onCreate keeps its previous value when the intent
	 * has no IMAGE_FLAG extra.
	 */
	public static int flag = 0;

	public final static int IMAGE_REMOVE = 0;

	public final static int IMAGE_CANCEL = 1;

	public final static int IMAGE_SUCCEED = 2;

	public final static String IMAGE_SELECTED = "imageSelected";

	public final static String IMAGE_PATH = "image_path";

	public final static String IMAGE_WIDTH = "imageWidth";

	public final static String IMAGE_HEIGHT = "imageHeight";

	public final static String IMAGE_FLAG = "imageFlag";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo_setting);

		imagePath = getIntent().getStringExtra(IMAGE_PATH);
		// The current field values are the defaults, so a missing width or height extra leaves 0
		// on a fresh instance.
		width = getIntent().getIntExtra(IMAGE_WIDTH, width);
		height = getIntent().getIntExtra(IMAGE_HEIGHT, height);
		flag = getIntent().getIntExtra(IMAGE_FLAG, flag);

		findViewById(R.id.select_photoset_camera).setOnClickListener(this);
		findViewById(R.id.select_photoset_library).setOnClickListener(this);
		findViewById(R.id.select_photoset_remove).setOnClickListener(this);
		findViewById(R.id.select_photoset_cancel).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_photoset_camera:
			SceneActivity.isCamera = true;
			// imagePath is given as the destination for the camera picture, and onCameraResult
			// crops that same path.
			selectFromCamera(imagePath);
			break;

		case R.id.select_photoset_library:
			SceneActivity.isCamera = false;
			selectFromPhoto();
			break;

		case R.id.select_photoset_remove:
			Intent i = new Intent();
			i.putExtra(IMAGE_SELECTED, 0);
			i.putExtra(IMAGE_PATH, imagePath);
			setResult(RESULT_OK, i);
			finish();
			break;

		case R.id.select_photoset_cancel:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCameraResult(String file) {
		super.onCameraResult(file);
		// Like library images, the picture is cropped first; onImageCropResult hands it back.
		cropImage(imagePath, width, height);
	}

	@Override
	protected void onPhotoResult(String file) {
		super.onPhotoResult(file);
		cropImage(file, width, height);
	}

	@Override
	protected void onImageCropResult(String file) {
		super.onImageCropResult(file);

		imageBack(file);
	}

	/**
	 * Result for a successful pick: IMAGE_SUCCEED under IMAGE_SELECTED and the cropped file under
	 * IMAGE_PATH.
	 */
	private void imageBack(String path) {
		Intent i = new Intent();
		i.putExtra(IMAGE_SELECTED, IMAGE_SUCCEED);
		i.putExtra(IMAGE_PATH, path);
		setResult(RESULT_OK, i);
		finish();
	}

}

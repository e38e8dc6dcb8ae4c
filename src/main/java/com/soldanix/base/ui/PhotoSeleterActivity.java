package com.soldanix.base.ui;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.soldanix.base.util.UtilFile;
import com.soldanix.wifi666.util.Constant;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Takes a picture with the camera, picks one from the library or crops one, and hands the
 * resulting file's path to the matching callback.
 */
public class PhotoSeleterActivity extends BaseActivity {
	private static final int REQ_CAMERA = 201;
	private static final int REQ_PHOTO = 202;
	private static final int REQ_CROP = 203;

	private String cameraPath;
	private String cropPath;

	/**
	 * The camera writes the picture to path.
	 */
	protected void selectFromCamera(String path) {
		cameraPath = path;
		UtilFile.createFolder(new File(path).getParent());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		startActivityForResult(intent, REQ_CAMERA);
	}

	protected void selectFromPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent, REQ_PHOTO);
	}

	/**
	 * Crops the picture at path to width x height; the crop goes to a file of its own.
	 */
	protected void cropImage(String path, int width, int height) {
		cropPath = Constant.CACHE_PATH + "/crop.png";
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", width);
		intent.putExtra("aspectY", height);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cropPath)));
		startActivityForResult(intent, REQ_CROP);
	}

	protected void onCameraResult(String file) {
	}

	protected void onPhotoResult(String file) {
	}

	protected void onImageCropResult(String file) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQ_CAMERA) {
			onCameraResult(cameraPath);
		} else if (requestCode == REQ_CROP) {
			onImageCropResult(cropPath);
		} else if (requestCode == REQ_PHOTO) {
			// The library answers with a content address: its picture is copied to a file first.
			String path = Constant.CACHE_PATH + "/picked.png";
			try {
				UtilFile.saveFile(getContentResolver().openInputStream(data.getData()), path);
				onPhotoResult(path);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}

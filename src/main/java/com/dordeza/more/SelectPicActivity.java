/*
 * Activity that offers a camera shot or a gallery pick and returns a file path. For a photo it
 * first creates a new file in the app's external pictures folder and hands that Uri to the camera.
 * For a gallery pick, the returned content Uri is later resolved to a path. onActivityResult acts
 * only on RESULT_OK, checks that the path names an existing file, and returns it together with the
 * caller's type extra. Cancel just finishes the activity.
 */
package com.dordeza.more;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.dordeza.R;

import java.io.File;

/**
 * 选择图片：拍照或从相册选取，以 "photo_path"（本地文件路径）和原样的 "type" 返回 RESULT_OK
 */
public class SelectPicActivity extends Activity implements View.OnClickListener {

	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;
	/**
	 * Set only by the take-photo branch and read back when the camera result arrives.
	 */
	private File photoFile; // 拍照保存的文件

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pic_layout);
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_take_photo) {
			// The millisecond timestamp gives each shot its own file name.
			photoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
					System.currentTimeMillis() + ".jpg");
			Uri uri = Uri.fromFile(photoFile);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// 相机直接写入这个文件：ClipData 由这里给出，系统就不再把文件 Uri 换成媒体库的 Uri
			intent.setClipData(ClipData.newRawUri(null, uri));
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			startActivityForResult(intent, TAKE_PHOTO);
		} else if (v.getId() == R.id.btn_pick_photo) {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, PICK_PHOTO);
		} else {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or gallery returns here silently and leaves this screen open.
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = null;
		if (requestCode == TAKE_PHOTO) {
			path = photoFile.getPath();
		} else if (requestCode == PICK_PHOTO && data != null && data.getData() != null) {
			path = imagePath(data.getData());
		}
		// The existence check also rejects a camera that reported success without writing the
		// file, and a gallery entry whose DATA column names a missing file.
		if (path == null || !new File(path).exists()) {
			Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("photo_path", path);
		intent.putExtra("type", getIntent().getStringExtra("type"));
		setResult(RESULT_OK, intent);
		finish();
	}

	// 相册返回的 Uri 转成文件路径
	private String imagePath(Uri uri) {
		// A file Uri already holds a path. Any other Uri is looked up through the DATA column, and
		// a null cursor or an empty result gives null, which the caller reports as a bad file.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}

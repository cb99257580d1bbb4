/*
 * Offers a dialog to pick a photo from the gallery or take one with the camera, then hands the
 * chosen file path to CropImageActivity for cropping. take() starts the picker or camera, and the
 * calling activity's result handler must pass the returned data to GetImage(), which resolves a
 * file path and calls startClip(). The camera output path lives in the static filePath and is also
 * saved in the "sp_tmpfile" preferences under "addPhotoName", so GetImage can recover it if the
 * static value has gone back to empty. Every path sits in the "pocketbaby" folder on external
 * storage.
 */
package com.syvatix.aphone.baseapp.activity.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.syvatix.aphone.baseapp.APPProxy;
import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.util.MyStorageManager;

import java.io.File;

public class AddPhoto {

	public final static int REQUEST_CAMERA = 21001; // 相机
	public final static int REQUEST_PICTURE = 21002; // 相册
	public final static int PICTURE_SELECT = 21003; // 裁剪

	/**
	 * Path of the file the camera was told to write; set by take() before the camera starts and
	 * read back in GetImage().
	 */
	public static String filePath = "";

	private static final CharSequence[] itemsAdd =  {"本地相册", "手机拍照","取消"};
	private static final CharSequence[] itemsUpdate = {"本地相册", "手机拍照", "删除图片", "取消"};
	/**
	 * Backup copy of the last generated camera file name, read by GetImage() when filePath is
	 * empty, for example after the process was restarted while the camera app was in front.
	 */
	private static SharedPreferences sp = APPProxy.ctx.getSharedPreferences("sp_tmpfile", Context.MODE_PRIVATE);

	/**
	 * 照片上传
	 */
	public static void take(final Activity at, boolean isAdd)
	{
		
		AlertDialog dlg = new AlertDialog.Builder(at)
		.setTitle("选择图片").setItems(isAdd ? itemsAdd : itemsUpdate,
			new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					// Indexes match the item arrays: with itemsAdd, index 2 is "取消" and does
					// nothing because isAdd is true; with itemsUpdate, index 2 deletes and index 3
					// ("取消") matches no case.
					switch (item) {
					
					case 0 :
						Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
						getImage.addCategory(Intent.CATEGORY_OPENABLE);
						getImage.setType("image/*");
						at.startActivityForResult(getImage, REQUEST_PICTURE);
						break;

					case 1 :
						Intent getImageByCamera = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);

						// Also stores the name in preferences, so the path survives even if
						// filePath is lost before the result arrives.
						filePath = getFilename();

						// create new file handle to get full resolution image
						File out = new File(filePath);

						// An old file at the same path is removed so the result can only be what
						// the camera writes now.
						if (out.exists()) {
							out.delete();
						}

						Uri uri = Uri.fromFile(out);

						getImageByCamera.putExtra(
								MediaStore.EXTRA_OUTPUT, uri);
						getImageByCamera.putExtra(
								MediaStore.EXTRA_VIDEO_QUALITY, 0.1);

						at.startActivityForResult(getImageByCamera,
								REQUEST_CAMERA);
						break;

					case 2 :
						if (!isAdd) {
							((IPhotoUpdatePage)at).delPicture();
						}
						break;
					}

				}
			}).create();
		dlg.show();
	}

	public static void GetImage(Activity at, Intent data, int requestCode, int status) {
		String path = "";
		// A camera result carries no path of its own; the file is the one named before the camera
		// started.
		if (requestCode == REQUEST_CAMERA) {
			
			if (filePath.equals("")) {
				filePath = sp.getString("addPhotoName", "");
			}
			path = filePath;
		} else if (requestCode == REQUEST_PICTURE) {
			// A gallery result carries a content or file URI, which getImagePath turns into a file
			// system path.
			Uri uri = data.getData();
			path = getImagePath(at,uri);
			if (path == null) {
				Toast.makeText(at, "加载图片错误,请重新选图", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// A requestCode other than the two handled ones still reaches here, with an empty path.
		startClip(at, path, status, requestCode);
	}

	public static void startClip(Activity at, String file, int status, int requestCode) {
		Intent it = new Intent();
		it.setClass(at, CropImageActivity.class);
		// STATUS, FILE and REQUESTCODE are passed to CropImageActivity, whose result comes back
		// under PICTURE_SELECT.
		it.putExtra("STATUS", status);
		it.putExtra("FILE", file);
		it.putExtra("REQUESTCODE", requestCode);
		at.startActivityForResult(it, PICTURE_SELECT);
		//添加动画，实现在裁剪图片后，界面切换动画
		at.overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
	}

	/*照片上传路径*/
	public static String getFilename() {
		// Builds a name from the current time in milliseconds, e.g. 1234567890123 gives
		// "<sd>/pocketbaby/1234567890123.jpg".
		String path = CreateWorkPath();
		long time = System.currentTimeMillis();
		String fileName = path + Long.toString(time)+ ".jpg";
		sp.edit().putString("addPhotoName", fileName).commit();
		return fileName;
	}

	public static String getFilename(String name) {
		String path = CreateWorkPath();
		// Same as getFilename() but with a caller-given name, also saved as "addPhotoName".
		String fileName = path + name;
		sp.edit().putString("addPhotoName", fileName).commit();
		return fileName;
	}

	private static String getImagePath(Activity at,Uri uri) {
		// A file URI whose path already exists on disk is returned as it is; otherwise the path is
		// read from the MediaStore DATA column.
		String path = uri.getPath();
		File file = new File(path);

		if (!file.exists()) {
			try {
				String[] projection = { MediaStore.Images.Media.DATA };
				@SuppressWarnings("deprecation")
				Cursor cursor = at.managedQuery(uri, projection, null,
						null, null);
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				path = cursor.getString(column_index);
			} catch (Exception e) {
				e.printStackTrace();
				path = null;
			}
		}
		return path;
	}

	public static String CreateWorkPath() {
		// The result ends with "/", so callers append a file name directly; missing folders are
		// created.
		String rootPath = getSDPath() + "/pocketbaby/";
		File dirname = new File(rootPath);
		if (!dirname.exists()) {
			dirname.mkdirs();
		}
		return rootPath;
	}

	public static String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(   android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory(); // 获取根目录
		}
		// When external storage is not mounted, the path comes from MyStorageManager instead.
		return (sdDir != null) ? sdDir.toString() : new MyStorageManager(APPProxy.ctx).getSDCard();
	}

}

/*
 * Same photo flow as AddPhoto, but driven from a support Fragment: take() shows the gallery or
 * camera choice and starts it through the fragment, so results come back to that fragment. Its
 * result handler passes them to GetImage(), which resolves a path and starts CropImageActivity
 * with startClip(). The camera path is kept in the static filePath and copied to the "sp_tmpfile"
 * preferences as "addPhotoName", which GetImage reads when filePath is empty. This class shares
 * the same request codes and preference key as AddPhoto, so both write the same stored name.
 */
package com.syvatix.aphone.baseapp.activity.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.syvatix.aphone.baseapp.APPProxy;
import com.syvatix.aphone.baseapp.util.MyStorageManager;

import java.io.File;

public class AddPhotoForFragment {
	public final static int REQUEST_CAMERA = 21001; // 相机
	public final static int REQUEST_PICTURE = 21002; // 相册
	public final static int PICTURE_SELECT = 21003; // 裁剪

	public static String filePath = "";

	private static final CharSequence[] itemsAdd =  {"本地相册", "手机拍照","取消"};
	private static final CharSequence[] itemsUpdate = {"本地相册", "手机拍照", "删除图片", "取消"};
	private static SharedPreferences sp = APPProxy.ctx.getSharedPreferences("sp_tmpfile", Context.MODE_PRIVATE);

	/**
	 * 照片上传
	 */
	@SuppressLint("NewApi")
	public static void take(final Fragment fm, boolean isAdd)
	{
		
		AlertDialog dlg = new AlertDialog.Builder(fm.getActivity())
		.setTitle("选择图片").setItems(isAdd ? itemsAdd : itemsUpdate,
			new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					// With itemsAdd, index 2 is the cancel entry and the isAdd check makes it do
					// nothing; with itemsUpdate, index 3 matches no case.
					switch (item) {
					
					case 0 :
						Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
						getImage.addCategory(Intent.CATEGORY_OPENABLE);
						getImage.setType("image/*");
						fm.startActivityForResult(getImage, REQUEST_PICTURE);
						break;

					case 1 :
						Intent getImageByCamera = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);

						// Records the name in preferences as well as in filePath before the camera
						// starts.
						filePath = getFilename();

						// create new file handle to get full resolution image
						File out = new File(filePath);

						// Removes any older file at this path so only the new capture is found
						// there.
						if (out.exists()) {
							out.delete();
						}

						Uri uri = Uri.fromFile(out);

						getImageByCamera.putExtra(
								MediaStore.EXTRA_OUTPUT, uri);
						getImageByCamera.putExtra(
								MediaStore.EXTRA_VIDEO_QUALITY, 0.1);

						fm.startActivityForResult(getImageByCamera,
								REQUEST_CAMERA);
						break;

					case 2 :
						if (!isAdd) {
							((IPhotoUpdatePage) fm).delPicture();
						}
						break;
					}

				}
			}).create();
		dlg.show();
	}

	public static void GetImage(Fragment at, Intent data, int requestCode, int status) {
		String path = "";
		if (requestCode == REQUEST_CAMERA) {
			
			// Falls back to the stored name when the static path is empty, such as after a process
			// restart.
			if (filePath.equals("")) {
				filePath = sp.getString("addPhotoName", "");
			}
			path = filePath;
		} else if (requestCode == REQUEST_PICTURE) {
			Uri uri = data.getData();
			path = getImagePath(at,uri);
			// A null path means the URI could not be resolved to a file; the user is asked to pick
			// again.
			if (path == null) {
				Toast.makeText(at.getActivity(), "加载图片错误,请重新选图", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		startClip(at, path, status);
	}

	@SuppressLint("NewApi")
	public static void startClip(Fragment fm, String file, int status) {
		Intent it = new Intent();
		it.setClass(fm.getActivity(), CropImageActivity.class);
		it.putExtra("STATUS", status);
		it.putExtra("FILE", file);
		fm.startActivityForResult(it,PICTURE_SELECT);
	}

	/*照片上传路径*/
	public static String getFilename() {
		String path = CreateWorkPath();
		long time = System.currentTimeMillis();
		// Time-based name with a ".jpeg" extension, e.g. "<sd>/pocketbaby/1234567890123.jpeg".
		String fileName = path + Long.toString(time)+ ".jpeg";
		sp.edit().putString("addPhotoName", fileName).commit();
		return fileName;
	}

	@SuppressLint("NewApi")
	private static String getImagePath(Fragment fm,Uri uri) {
		// File URIs that point to an existing file are used directly; other URIs are looked up in
		// MediaStore.
		String path = uri.getPath();
		File file = new File(path);

		if (!file.exists()) {
			try {
				String[] projection = { MediaStore.Images.Media.DATA };
				@SuppressWarnings("deprecation")
				Cursor cursor = fm.getActivity().managedQuery(uri, projection, null,
						null, null);
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				path = cursor.getString(column_index);
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception in the lookup is reported as a null path.
				path = null;
			}
		}
		return path;
	}

	public static String CreateWorkPath() {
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
		// Falls back to MyStorageManager when external storage is not mounted.
		return (sdDir != null) ? sdDir.toString() : new MyStorageManager(APPProxy.ctx).getSDCard();
	}

}

/*
 * Offers an app update in a dialog. "立即更新" downloads the APK to the external cache as update.apk
 * on a background thread with a progress bar, then, back on the handler's thread, either starts
 * the package installer or shows a toast and the dialog again. When status is 2 there is no button
 * to defer. later() is the hook for deferring: here it continues startup through WelcomeActivity,
 * and subclasses override it. The public constructor carries msgBag for that startup path; the
 * protected one, used by subclasses, leaves msgBag null.
 */
package com.syvatix.aphone.baseapp.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.syvatix.aphone.baseapp.activity.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 启动时的版本更新：提示新版本，下载并安装；status为2时必须更新。
 */
public class UpdateManager {

	protected Context mContext;
	private int status;
	private String description;
	protected int sequence;
	private String downloadUrl;
	/**
	 * Set only by the public constructor and handed to goLoginPage when the user defers.
	 */
	private WelcomeActivity.initMessageBag msgBag;
	/**
	 * Bound to the thread that constructs the manager; its posted Runnable dismisses the progress
	 * dialog and starts the next step.
	 */
	private Handler handler = new Handler();

	public UpdateManager(Context context, int status, String description, int sequence, String downloadUrl,
			WelcomeActivity.initMessageBag msgBag) {
		this(context, status, description, sequence, downloadUrl);
		this.msgBag = msgBag;
	}

	protected UpdateManager(Context context, int status, String description, int sequence, String downloadUrl) {
		this.mContext = context;
		this.status = status;
		this.description = description;
		this.sequence = sequence;
		this.downloadUrl = downloadUrl;
	}

	public void checkUpdate() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle("发现新版本(" + sequence + ")")
				.setMessage(description).setCancelable(false)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download();
					}
				});
		// With status 2 and setCancelable(false), updating is the only way to close the dialog.
		if (status != 2) {
			builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					later();
				}
			});
		}
		builder.show();
	}

	/**
	 * 暂不更新：继续启动
	 */
	protected void later() {
		// This base version expects mContext to be a WelcomeActivity.
		WelcomeActivity welcome = (WelcomeActivity) mContext;
		welcome.goLoginPage(msgBag);
		welcome.finish();
	}

	private void download() {
		final ProgressDialog progress = new ProgressDialog(mContext);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setMessage("正在下载新版本");
		progress.setCancelable(false);
		progress.show();
		final File apk = new File(mContext.getExternalCacheDir(), "update.apk");
		new Thread() {
			public void run() {
				boolean ok = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
					// The bar's maximum is the server's content length in bytes, and each read
					// adds its byte count.
					progress.setMax(conn.getContentLength());
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(apk);
					byte[] buf = new byte[8192];
					// The loop ends when read returns -1 at the end of the stream.
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
						progress.incrementProgressBy(n);
					}
					out.close();
					in.close();
					ok = true;
				} catch (Exception e) {
					Log.write(e);
				}
				// Copied into a final local so the posted Runnable can read the outcome.
				final boolean done = ok;
				handler.post(new Runnable() {
					public void run() {
						progress.dismiss();
						if (done) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						} else {
							Toast.makeText(mContext, "下载失败,请稍后再试", Toast.LENGTH_SHORT).show();
							// On failure the dialog reappears so the user can retry or, unless
							// status is 2, defer.
							checkUpdate();
						}
					}
				});
			}
		}.start();
	}
}

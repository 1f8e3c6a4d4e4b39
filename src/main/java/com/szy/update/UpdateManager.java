/*
 * Compares the versionCode in a remote properties file with the installed version code and, if the
 * user agrees, downloads the APK and opens the package installer on it. isUpdate does blocking
 * network I/O and fills the shared Properties; downloadApk later reads the url key from them, so
 * isUpdate has to have succeeded first. checkUpdate shows the confirm dialog, and its positive
 * button starts a worker thread that downloads while a progress dialog shows. The worker then
 * posts back to the Handler's thread to install or report failure. The cancel button and the
 * download loop share the cancelUpdate flag.
 */
package com.szy.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

/**
 * 检查更新：站点上的版本文件写着 versionCode 和 APK 的地址 url。
 */
public class UpdateManager {

	private static final String VERSION_URL = "http://m.card-app.example/update/version.properties";

	private Context mContext;
	private Properties mVersion = new Properties();
	private ProgressDialog mProgress;
	private boolean cancelUpdate = false;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/** 版本文件里的版本号是否比已安装的新 */
	public boolean isUpdate() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(VERSION_URL).openConnection();
		// Only connecting is limited, to 5000 ms.
		conn.setConnectTimeout(5000);
		InputStream in = conn.getInputStream();
		try {
			mVersion.load(in);
		} finally {
			in.close();
		}
		int versionCode = mContext.getPackageManager().getPackageInfo(
				mContext.getPackageName(), 0).versionCode;
		// If the file says versionCode=2 and the installed code is 1, this returns true; 1 or
		// lower returns false. A missing key throws NullPointerException and a non-number throws
		// NumberFormatException, both to the caller.
		return Integer.parseInt(mVersion.getProperty("versionCode").trim()) > versionCode;
	}

	public void checkUpdate() {
		new AlertDialog.Builder(mContext).setTitle("软件更新")
				.setMessage("检测到新版本，立即更新吗？")
				.setPositiveButton("更新", new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				}).setNegativeButton("以后再说", null).show();
	}

	private void showDownloadDialog() {
		mProgress = new ProgressDialog(mContext);
		mProgress.setTitle("正在更新");
		mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgress.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancelUpdate = true;
			}
		});
		mProgress.show();
		// The Handler is created on the calling thread, so the result runnable runs there. That
		// thread needs a Looper, normally the main thread.
		final Handler handler = new Handler();
		new Thread() {
			@Override
			public void run() {
				// Blocks this worker thread until the download completes, fails or is cancelled.
				final File apk = downloadApk();
				handler.post(new Runnable() {
					@Override
					public void run() {
						mProgress.dismiss();
						// null covers both failure and cancel; cancelUpdate tells them apart, so a
						// cancel shows no failure toast.
						if (apk != null) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(apk),
									"application/vnd.android.package-archive");
							// Needed because mContext may not be an Activity, and starting an
							// activity from a non-activity context requires a new task.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						} else if (!cancelUpdate) {
							Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}

	/** 下载 APK（进度条可在后台线程更新），完成时返回文件，失败或取消时返回 null */
	private File downloadApk() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(
					mVersion.getProperty("url").trim()).openConnection();
			// The bar's maximum is the body length in bytes that the server reports.
			mProgress.setMax(conn.getContentLength());
			InputStream is = conn.getInputStream();
			// The file has a fixed name in the app's files folder, so each download overwrites the
			// previous one.
			FileOutputStream fos = mContext.openFileOutput("update.apk",
					Context.MODE_WORLD_READABLE);
			byte[] buf = new byte[2048];
			int numread;
			// The flag is checked before each read, so a cancel stops the copy after the chunk
			// already in hand, at most 2048 bytes.
			while (!cancelUpdate && (numread = is.read(buf)) != -1) {
				fos.write(buf, 0, numread);
				mProgress.incrementProgressBy(numread);
			}
			fos.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// A cancel that arrives after the last chunk still yields null even though the file is
		// complete.
		return cancelUpdate ? null : mContext.getFileStreamPath("update.apk");
	}
}

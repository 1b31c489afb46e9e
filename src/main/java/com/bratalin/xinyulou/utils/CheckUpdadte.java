/*
 * Reads a remote text file off the UI thread, takes the number after the colon on lines starting
 * with "android", and then compares it on the UI thread with the installed versionCode. If the
 * remote number is larger, it shows a dialog whose positive button opens a download page through
 * an ACTION_VIEW intent. The Context passed to the constructor is kept for the package lookup, the
 * dialog and the intent.
 */
package com.bratalin.xinyulou.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 * 版本更新
 *
 */
public class CheckUpdadte extends AsyncTask<Void, Void, Integer> {

	private Context mContext;
	
	public CheckUpdadte(Context mContext) {
		this.mContext = mContext;
	}
	
	@Override
	protected Integer doInBackground(Void... params) {
		// -1 means no version was found and stays the result on any failure; onPostExecute ignores
		// values that are not above 0.
		int version = -1;
		InputStream is = null;
		try {
			URL url = new URL("http://update.example/android.txt");
			URLConnection urlConnection = url.openConnection();
			is = urlConnection.getInputStream();
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String temp;
			while ((temp = bufferedReader.readLine()) != null) {
				// A later matching line overwrites an earlier one, so "android:12" yields 12. A
				// matching line with no colon parses from index 0 and throws, ending the loop and
				// keeping the previous value.
				if (temp.startsWith("android")) {
					version = Integer.parseInt(temp.substring(temp.indexOf(":") + 1, temp.length()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing is in finally so the stream is released even when reading or parsing throws.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return version;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (result > 0) {
			PackageManager packageManager = mContext.getPackageManager();
			PackageInfo packageInfo;
			try {
				packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
				// An equal or lower remote number shows nothing.
				if (packageInfo.versionCode < result) {
					showDialog();
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void showDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(mContext)
		.setTitle("检测到新版本")
		.setMessage("示例商城可以更新到新版本\r\n如更新请在跳转页面中点击“下载”")
		.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Uri uri = Uri.parse("http://openbox.mobilem.360.cn/qing/app?sid=3166352&fm=");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(intent);
			}
		})
		.setNegativeButton("取消", null).create();
		alertDialog.show();
	}
	
}

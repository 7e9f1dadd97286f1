/*
 * Background thread that fetches a version document and compares its versionCode with the
 * installed one. Only when the server's value is higher does it post a download dialog to the
 * activity's UI thread. A bad JSON body or a missing key is logged, and no dialog appears.
 */
package com.oblalin.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.oblalin.news.PullToRefreshListActivity;
import com.oblalin.service.getUrlResponse;

import org.json.JSONObject;

/**
 * Asks the server for the newest version off the UI thread. The answer is
 * {"versionCode":N,"apk":"/path.apk"}; a versionCode above the manifest's brings a dialog that
 * offers server + apk for download.
 */
public class update extends Thread {
	private static final String TAG = "update";
	private String server;
	private String updateUrl;
	private PullToRefreshListActivity activity;

	public update(String server, String updateUrl, PullToRefreshListActivity activity) {
		this.server = server;
		this.updateUrl = updateUrl;
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			String result = getUrlResponse.getUtfString(updateUrl);
			// getUtfString returns empty on any failure, so an unreachable server ends the run
			// here without a log line.
			if (result.equals("")) {
				return;
			}
			JSONObject version = new JSONObject(result);
			int current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
			if (version.getInt("versionCode") > current) {
				// The path is appended as text with no separator added, so it must begin with a
				// slash.
				final String apk = server + version.getString("apk");
				// AlertDialog must be built on the UI thread, so the dialog is posted there rather
				// than shown from this thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showDialog(apk);
					}
				});
			}
		} catch (Exception e) {
			Log.e(TAG, "update check failed: " + e.getMessage());
		}
	}

	private void showDialog(final String apk) {
		new AlertDialog.Builder(activity)
				.setTitle("发现新版本")
				.setMessage("有新版本可以下载，是否更新？")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apk)));
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}
}

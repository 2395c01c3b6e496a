package com.rentatix.labour.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

public class Utils {

	/**
	 * True when the ConnectivityManager reports a connected network. The callers show their own
	 * message otherwise.
	 */
	public static boolean checkInternetConnection(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Shows an alert with an OK button that closes it.
	 */
	public static void showAlert(Context context, String title, String message,
			boolean cancelable) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setCancelable(cancelable).setPositiveButton("OK", null).show();
	}

	/**
	 * Tells the user whether a download into the LABOUR_DEPARTMENT folder was saved.
	 */
	public static void showDownloadResult(Context context, boolean saved) {
		showAlert(context, "", saved ? "Download Completed.,File Saved in LABOUR_DEPARTMENT Folder"
				: "Download Failed. Please Try Again", false);
	}

	/**
	 * For a screen that is going: cancels its request if one is still running and closes its
	 * progress dialog if it is still up, so that neither outlives the screen. Either may be null.
	 */
	public static void dropRequest(AsyncTask<?, ?, ?> task, Dialog dialog) {
		if (task != null) {
			task.cancel(true);
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}

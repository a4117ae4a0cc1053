package com.evlerex.yunxing.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class ViewUtils {

	/** Dialog with OK (listener) and Cancel. */
	public static void showWarningDialog(Context context, CharSequence title, CharSequence message,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, listener)
				.setNegativeButton(android.R.string.cancel, null).show();
	}

	public static void showErrorDialog(Context context, CharSequence message) {
		showErrorDialog(context, null, message);
	}

	public static void showErrorDialog(Context context, CharSequence title, CharSequence message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	public static ProgressDialog showLoadingDialog(Context context, int message, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(message));
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}

	public static void toast(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}

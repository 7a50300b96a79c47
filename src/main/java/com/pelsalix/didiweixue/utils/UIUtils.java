package com.pelsalix.didiweixue.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * Toasts, the one loading dialog of the app, the soft keyboard and the new-version prompt.
 */
@SuppressWarnings("deprecation")
public class UIUtils {
	private static ProgressDialog loadingDialog;

	/**
	 * @param duration how long to show, in ms: up to 2000 ms gives a short toast, more a long one
	 */
	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows the loading dialog, closing one still open.
	 */
	public static void showLoadingDialog(Context context, String title, String message, boolean cancelable) {
		closeLoadingDianlog();
		loadingDialog = new ProgressDialog(context);
		if (!TextUtils.isEmpty(title)) {
			loadingDialog.setTitle(title);
		}
		loadingDialog.setMessage(message);
		loadingDialog.setCancelable(cancelable);
		loadingDialog.show();
	}

	public static void closeLoadingDianlog() {
		if (loadingDialog != null) {
			try {
				loadingDialog.dismiss();
			} catch (IllegalArgumentException e) {
				// its window is gone already
			}
			loadingDialog = null;
		}
	}

	public static void hideSystemKeyBoard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Asks whether to update; yes opens the new version's download address.
	 */
	public static void showUpdateVersion(final Context context, final String url) {
		new AlertDialog.Builder(context)
				.setTitle("版本更新")
				.setMessage("发现新版本，是否现在更新？")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}
}

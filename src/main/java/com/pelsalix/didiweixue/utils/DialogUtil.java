/*
 * Builds dialogs from app resources. getDeleteDialog applies only the dialog style and the
 * dialog_delete layout, so the caller must find the views, set their texts and click handlers, and
 * call show.
 */
package com.pelsalix.didiweixue.utils;

import android.app.Dialog;
import android.content.Context;

import com.pelsalix.didiweixue.R;

public class DialogUtil {

	/**
	 * A confirm dialog, not yet shown: title titleText, message dialog_prompt_content, buttons
	 * btn0 (取消) and btn1 (确定). The caller sets the texts and what the buttons do.
	 */
	public static Dialog getDeleteDialog(Context context) {
		Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialog_delete);
		return dialog;
	}
}

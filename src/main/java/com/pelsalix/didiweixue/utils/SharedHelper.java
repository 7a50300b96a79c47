package com.pelsalix.didiweixue.utils;

import android.content.Context;
import android.content.Intent;

import com.pelsalix.didiweixue.model.Book;

/**
 * Sharing a course's web page to WeChat. WeChat's SDK is an outside service the app can't reach
 * here, so this stands in for it with the platform's share sheet (plain text: name and address).
 */
public class SharedHelper {

	/**
	 * @param scene 0 to a WeChat friend, 1 to the WeChat moments
	 */
	public static void shareToWxForUrlPic(Context context, int scene, Book book) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, book.getProductName());
		send.putExtra(Intent.EXTRA_TEXT, book.getProductName() + "\n" + book.getProductWebBoUrl());
		Intent chooser = Intent.createChooser(send, scene == 1 ? "分享到微信朋友圈" : "分享到微信好友");
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}

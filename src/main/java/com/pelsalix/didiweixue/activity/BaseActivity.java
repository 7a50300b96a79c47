/*
 * Shared superclass that gives the screens a timestamp helper for list refresh labels.
 */
package com.pelsalix.didiweixue.activity;

import android.app.Activity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's screens' common base.
 */
public class BaseActivity extends Activity {

	/** The time now, as the lists show it beside "last refreshed". */
	protected String getCurrentTime() {
		// Builds a new formatter on each call, so no formatter is shared between threads. Minutes
		// are the finest unit shown.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}
}

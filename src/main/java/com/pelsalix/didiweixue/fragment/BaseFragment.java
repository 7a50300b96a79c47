/*
 * Gives subclasses one shared helper that formats the current time.
 */
package com.pelsalix.didiweixue.fragment;

import android.support.v4.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's fragments' common base.
 */
public class BaseFragment extends Fragment {

	/** The time now, as the lists show it beside "last refreshed". */
	protected String getCurrentTime() {
		// A new formatter is made on each call, so calls never share one. The text has minutes and
		// no seconds.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}
}

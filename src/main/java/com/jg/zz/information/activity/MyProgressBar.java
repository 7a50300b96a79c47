/*
 * Hides the loading spinner and hint text found by id inside the given list view; the static
 * fields keep only the views from the latest call.
 */
package com.jg.zz.information.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jg.zz.information.view.XListView;
import com.pelsalix.didiweixue.R;

public class MyProgressBar {
	
	private static ProgressBar bar;
	private static TextView textView;
	//隐藏加载listview时显示的加载图标和提示信息
	public static void deleteBar(XListView mXlist){
		textView=(TextView)mXlist.findViewById(R.id.tx);
		bar=(ProgressBar)mXlist.findViewById(R.id.progressBar1);
		bar.setVisibility(View.GONE);
		textView.setVisibility(View.GONE);
	}
}

/*
 * Stand-in for the MuPDF viewer's MuPDFActivity (the PDF renderer can't be had): a plain screen
 * that shows which document it was asked to open (the intent's data).
 */
package com.artifex.mupdfdemo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

public class MuPDFActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        TextView text = new TextView(this);
        text.setPadding(24, 24, 24, 24);
        text.setText("PDF文档：" + (uri == null ? "" : uri.getPath()));
        setContentView(text);
    }
}

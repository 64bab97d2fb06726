/*
 * Shows a control-point report in a WebView with JavaScript enabled. The file is loaded from the
 * path in the "filepath" intent extra, and the back button closes the activity.
 */
package com.pellatec.survey.record;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.ufopad.R;

@SuppressLint("SetJavaScriptEnabled")
public class ControlPointReportActivity extends GeoBaseActivity {
    WebView webView;
    String filePath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.html_control_point_report);
        setClickListener(R.id.button_ufo_back, new ActivityFinishListener(this));
        filePath = getIntent().getStringExtra("filepath");
        webView = (WebView) findViewById(R.id.webViewReportHtml);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file://" + filePath);
    }
}

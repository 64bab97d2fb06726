/*
 * Shows bundled HTML help in a WebView. onCreate starts a HelpLoadThread that makes sure the help
 * files are unpacked. The result reaches handler, whose HelpHandler hides the progress bar and
 * then either shows an error text or loads the page named by the intent's "file" extra.
 */
package com.pellatec.software.help;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.project.ProjectManager;
import com.pellatec.ufopad.R;

public class HelpActivity extends GeoBaseActivity {
    // status
	 WebView webView = null;
    @SuppressLint("HandlerLeak")
    Handler handler = new HelpHandler(this);

    // internal
    void setProgressVisible(boolean visible) {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressbar_init_help);
        if (progressBar != null) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * An app_language_type of "0" picks the Zh folder and any other value picks En; the trailing
     * slash lets a file name be appended directly.
     */
    final String getHelpBaseUrl() {
        String langType = getString(R.string.app_language_type);
        if (langType.equals("0"))// 中文
        {
            return ProjectManager.getInstance().getHelpDir() + "/Zh/";
        }
        return ProjectManager.getInstance().getHelpDir() + "/En/";
    }

    private void startHelpCheck() {
        new HelpLoadThread(this).start();
    }

    // event
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // The handler runs on the main thread, so its messages wait until onCreate returns;
        // webView is therefore already assigned when HelpHandler uses it, even though the thread
        // starts first.
        startHelpCheck();
        webView = (WebView) findViewById(R.id.web_view_help);
        webView.setWebViewClient(new HelpWebViewClient(this));
    }
}

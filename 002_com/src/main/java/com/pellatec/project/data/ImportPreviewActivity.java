/*
 * Shows the first lines of a file chosen for import as a table and hands the import settings back
 * to the caller. onCreate checks the formatId, propertyType and filePath extras, then starts an
 * ImportTask on a new thread and shows a progress dialog. showPreview builds the table from the
 * lines and separator fields, and OK returns the same three values with result code 100.
 */
package com.pellatec.project.data;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.StringSplitter;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class ImportPreviewActivity extends GeoBaseActivity implements View.OnClickListener{

    /**
     * Column delimiter, used as a regular expression, since a lookahead is appended to it. lines
     * holds raw text lines, with the first treated as the header.
     */
    String separator;
    ArrayList<String> lines;
    /**
     * Created in the constructor, which runs on the main thread when Android instantiates the
     * activity, so its messages are handled there.
     */
    @SuppressLint("HandlerLeak")
    Handler handler;
    private final int maxPreviewRows;
    /**
     * Set only while the loading spinner is shown. showProgress(false) clears it.
     */
    Dialog progressDialog;
    private final int minLines;
    private final int maxColumns;
    private int propertyType;
    private String filePath = "";
    private int formatId;//格式ID

    public ImportPreviewActivity() {
        this.minLines = 0;
        this.maxColumns = 3;
        this.separator = "";
        this.lines = new ArrayList<>();
        this.handler = new PreviewHandler(this);
        this.maxPreviewRows = 6;
        this.progressDialog = null;
    }

    /**
     * true always builds and shows a new spinner dialog that touches outside it don't close. false
     * dismisses the current one, if any, and drops the reference, so a repeated false does
     * nothing.
     */
    void showProgress(boolean status) {
        if (status) {
            this.progressDialog = new Dialog(this, R.style.new_circle_progress);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.setContentView(R.layout.layout_loadingdata);
            this.progressDialog.show();
        } else if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    /**
     * Fills layout_content with the table. The header's column count is used for every row, so a
     * data row's fields past that count are not drawn. With no lines loaded it adds nothing.
     */
    final void showPreview() {
        if (this.lines.size() == 0) return;
        String firstLine = lines.get(0);
        StringSplitter stringSplitter = new StringSplitter();
        // As in createRow, a header with both brackets splits only at separators followed by '['.
        int columnCount = stringSplitter.split(firstLine, firstLine.contains("[") && firstLine.contains("]") ? this.separator + "(?=\\[)" : this.separator);
        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.layout_content);
        // The header row gets the list background color. Data rows pass -1, which as an ARGB int
        // is opaque white.
        contentLayout.addView(createRow(columnCount, firstLine, getResources().getColor(R.color.application_main_list_view_background)));
        contentLayout.addView(createHorizontalDivider());
        for (int i = 1; i < lines.size() && i <= 6; ++i) {
            contentLayout.addView(createRow(columnCount, lines.get(i), -1));
            contentLayout.addView(createHorizontalDivider());
        }
        // The ellipsis appears when the reader stopped at its limit of the header and 6 rows, as
        // more lines may follow.
        if (lines.size() > 6) {
            TextView moreLabel = new TextView(this);
            moreLabel.setLayoutParams(new LinearLayout.LayoutParams(-1, (int) AppUtils.dpToPx(this, 80)));
            // The -1 width is MATCH_PARENT, and gravity 17 is Gravity.CENTER.
            moreLabel.setGravity(17);
            moreLabel.setText("...\r\n...\r\n...");
            contentLayout.addView(moreLabel);
        }
    }

    /**
     * A 1 dp wide, full-height line added after each cell of a row.
     */
    private View createVerticalDivider() {
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams((int) AppUtils.dpToPx(this, 1), -1);
        View verticalDivider = new View(this);
        verticalDivider.setLayoutParams(dividerParams);
        verticalDivider.setBackgroundColor(getResources().getColor(R.color.bg_parting_line_color));
        return verticalDivider;
    }

    /**
     * A full-width, 1 dp high line added after each row.
     */
    private View createHorizontalDivider() {
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, (int) AppUtils.dpToPx(this, 1));
        View horizontalDivider = new View(this);
        horizontalDivider.setLayoutParams(dividerParams);
        horizontalDivider.setBackgroundColor(getResources().getColor(R.color.bg_parting_line_color));
        return horizontalDivider;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ufo_back:
                finish();
                break;
            // Returns the checked values unchanged with result code 100. The back button closes
            // the screen without setting a result.
            case R.id.button_OK:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("formatId", this.formatId);
                bundle.putInt("propertyType", this.propertyType);
                bundle.putString("filePath", this.filePath);
                intent.putExtras(bundle);
                setResult(100, intent);
                finish();
                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_preview);
        setClickListener(R.id.button_ufo_back, this);
        setClickListener(R.id.button_OK, this);
        Intent intent = getIntent();
        formatId = intent.getIntExtra("formatId", -1);
        filePath = intent.getStringExtra("filePath");
        propertyType = intent.getIntExtra("propertyType", -1);
        // A missing extra (the -1 default, or a null or empty path) shows an error and skips
        // loading, which leaves the screen open and empty.
        if (formatId == -1 || propertyType == -1 || filePath == null || filePath.isEmpty()) {
            showMessage(getString(R.string.toast_error_params));
            return;
        }
        startLoading(formatId, propertyType, filePath);
    }

    // Lets the loading task and handler show or hide the progress dialog
    static void showLoading(ImportPreviewActivity activity, boolean show) {
        activity.showProgress(show);
    }

    /**
     * ImportTask takes the path before propertyType, which is the reverse of this method's
     * parameter order.
     */
    private void startLoading(int formatId, int propertyType, String path) {
        new Thread(new ImportTask(this, formatId, path, propertyType)).start();
        showProgress(true);

    }

    private View createRow(int columnCount, String line, int backgroundColor) {
        LinearLayout rowLayout = new LinearLayout(this);
        rowLayout.setBackgroundColor(backgroundColor);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Every cell is a fixed 96 by 40 dp with centered text (gravity 17), whatever its content.
        LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams((int) AppUtils.dpToPx(this, 96), (int) AppUtils.dpToPx(this, 40));
        StringSplitter stringSplitter = new StringSplitter();
        // Example: with separator "," the pattern becomes ",(?=\[)", so "[x,1],[y,2]" splits into
        // "[x,1]" and "[y,2]" instead of four parts.
        stringSplitter.split(line, line.contains("[") && line.contains("]") ? this.separator + "(?=\\[)" : this.separator);
        // The loop uses the header's count, not this line's, so all rows line up under the header
        // cells.
        for (int i = 0; i < columnCount; ++i) {
            TextView columnView = new TextView(this);
            columnView.setLayoutParams(columnParams);
            columnView.setGravity(17);
            columnView.setText(stringSplitter.getString(i));
            rowLayout.addView(columnView);
            rowLayout.addView(createVerticalDivider());
        }
        return rowLayout;
    }

}

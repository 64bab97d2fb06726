/*
 * Offline activation screen where the code is typed with on-screen hex keys instead of the system
 * keyboard. A key's click inserts its view tag at the cursor and the f1 key deletes backward; both
 * shift the cursor past spaces and line breaks. The activate button strips the separators, passes
 * the code to RestrictedRegionChecker.activateOffline and, on success, returns result 100 to
 * ActivateSoftwareActivity.
 */
package com.pellatec.software.register;

import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.widget.GeoEditText;
import com.pellatec.ufopad.R;

import java.lang.reflect.Method;

public class RegisterOfflineActivity extends GeoBaseActivity implements View.OnClickListener{
    private GeoEditText inputEdit;

    /**
     * Deletes the character before the cursor and keeps the cursor from resting just after a
     * separator. In "AB CD" with the cursor after C (index 4), C is removed to give "AB D";
     * charAt(2) is a space, so the cursor moves to 2, before the space. With the cursor at 0
     * nothing happens.
     */
    final void backspace() {
        int index = inputEdit.getSelectionStart();
        if (index > 0) {
            inputEdit.getText().delete(index - 1, index);
            inputEdit.setSelection(index - 1);
            if (index == 1) {
                inputEdit.setSelection(0);
            } else {
                String codeText = inputEdit.getText().toString();
                char c = codeText.charAt(index - 2);
                if ((c == ' ') || (c == '\n')) {
                    inputEdit.setSelection(index - 2);
                } else {
                    inputEdit.setSelection(index - 1);
                }
            }
        }
    }

    private void setupInput() {
        inputEdit = (GeoEditText) findViewById(R.id.edit_reg_input);
        inputEdit.addTextChangedListener(new RegisterCodeWatcher(
                RegisterOfflineActivity.this));
        inputEdit
                .setOnKeyListener(new RegisterKeyListener(
                        RegisterOfflineActivity.this));
        configureSoftInput();
    }

    /**
     * Keeps the system keyboard away so only the hex keys edit the text. API level 10 and below
     * set a null input type; newer levels hide soft input for the window and call
     * setShowSoftInputOnFocus(false) by reflection, only logging a failure.
     */
    private void configureSoftInput() {
        if (Build.VERSION.SDK_INT <= 10) {
            inputEdit.setInputType(InputType.TYPE_NULL);
        } else {
            Window window = getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> clazz = EditText.class;
                Method showSoftInputOnFocus = clazz.getMethod(
                        "setShowSoftInputOnFocus", new Class[] { Boolean.TYPE });
                showSoftInputOnFocus.setAccessible(true);
                showSoftInputOnFocus.invoke(inputEdit, new Object[] { false });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    //
    // event
    //

    @Override
    public void onClick(View v) {
        String content = inputEdit.getText().toString().trim();
        if (v.getId() == R.id.btn_hex_f1) {
            backspace();
        } else if (v.getId() == R.id.button_ufo_back) {
            finish();
        } else if (v.getId() == R.id.button_activate) {
            // Spaces and line breaks are for layout only, so "AB CD" followed by a line break and
            // "EF" becomes "ABCDEF" before activation.
            content = content.replace(" ", "").trim();
            content = content.replaceAll("\\n", "");
            boolean done = RestrictedRegionChecker.getInstance()
                    .activateOffline(content);
            if (done) {
                showMessage(getString(R.string.toast_activate_succeed));
                // ActivateSoftwareActivity refreshes its device info only for this result code
                // 100.
                setResult(100);
                finish();
            } else {
                showMessage(getString(R.string.toast_activate_fail));
            }
        } else {
            // Any other registered view is a hex key, and its tag must be a CharSequence holding
            // the text to insert.
            Object textObj = v.getTag();
            insertText((CharSequence) textObj);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_offline);
        // Keys 0 to 9 and a to f insert their tags, while btn_hex_f1 acts as the delete key.
        findViewById(R.id.btn_hex_0).setOnClickListener(this);
        findViewById(R.id.btn_hex_1).setOnClickListener(this);
        findViewById(R.id.btn_hex_2).setOnClickListener(this);
        findViewById(R.id.btn_hex_3).setOnClickListener(this);
        findViewById(R.id.btn_hex_4).setOnClickListener(this);
        findViewById(R.id.btn_hex_5).setOnClickListener(this);
        findViewById(R.id.btn_hex_6).setOnClickListener(this);
        findViewById(R.id.btn_hex_7).setOnClickListener(this);
        findViewById(R.id.btn_hex_8).setOnClickListener(this);
        findViewById(R.id.btn_hex_9).setOnClickListener(this);
        findViewById(R.id.btn_hex_a).setOnClickListener(this);
        findViewById(R.id.btn_hex_b).setOnClickListener(this);
        findViewById(R.id.btn_hex_c).setOnClickListener(this);
        findViewById(R.id.btn_hex_d).setOnClickListener(this);
        findViewById(R.id.btn_hex_e).setOnClickListener(this);
        findViewById(R.id.btn_hex_f).setOnClickListener(this);
        findViewById(R.id.btn_hex_f1).setOnClickListener(this);
        setClickListener(R.id.button_activate, this);
        setClickListener(R.id.button_ufo_back, this);
        setViewEnabled(R.id.button_activate, false);
        setupInput();
    }

    /**
     * Inserts the key text at the cursor, then reads the character now at the old cursor index: a
     * space or line break there moves the cursor two places, and anything else moves it one. From
     * index 78 on, no cursor adjustment is made.
     */
    private void insertText(CharSequence text) {
        int selectionIndex = inputEdit.getSelectionStart();
        inputEdit.getText().insert(selectionIndex, text);
        if (selectionIndex >= 78) {
            return;
        }
        String codeText = inputEdit.getText().toString();
        char c = codeText.charAt(selectionIndex);
        if ((c == ' ') || (c == '\n')) {
            inputEdit.setSelection(selectionIndex + 2);
        } else {
            inputEdit.setSelection(selectionIndex + 1);
        }
    }
}

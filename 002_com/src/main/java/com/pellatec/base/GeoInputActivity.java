/*
 * Opens a small window that lets the user type a value, pick one from a list, or both, and returns
 * the choice to the caller. onCreate loads the layout and calls readIntentExtras, which reads the
 * "mode", "inputType", "title", "selectedIndex", "SelectedValue" and "valueList" extras. It then
 * sizes the window and shows or hides the OK button, the list, the edit field and the divider
 * according to the mode. Both the OK button and a list tap go through returnResult, which sets
 * result code 998 with "inputValue" and "selectedIndex" and finishes. The window attributes in
 * effect before resizing are kept in windowParams and written back in onDestroy.
 */
package com.pellatec.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pellatec.base.custom.TextListAdapter;
import com.pellatec.base.widget.GeoEditText;
import com.pellatec.ufopad.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础输入框Activity
 *
 */
public class GeoInputActivity extends GeoBaseActivity implements View.OnClickListener {
    /**
     * Copy of the window attributes taken in resizeWindow before they are changed; it stays null
     * until resizeWindow runs.
     */
    private WindowManager.LayoutParams windowParams = null;

    private void setupOkButton(boolean visible) {
        Button btnOK = (Button) findViewById(R.id.button_OK);

        // A hidden button is made INVISIBLE rather than GONE, so it still takes its space in the
        // layout.
        if (visible) {
            findViewById(R.id.button_OK).setOnClickListener(this);
        } else {
            btnOK.setVisibility(View.INVISIBLE);
        }
    }

    private void setDividerVisible(boolean visible) {
        findViewById(R.id.text_divider).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();

        // 设置当前显示模式
        int mode = intent.getIntExtra("mode", 0);
        // 设置输入框的键盘模式
        int inputType = intent.getIntExtra("inputType", InputType.TYPE_CLASS_TEXT);
        // 标题文本
        String title = intent.getStringExtra("title");
        // 初始选择项的序号
        int selectedIndex = intent.getIntExtra("selectedIndex", -1);
        // 默认值
        String selectedValue = intent.getStringExtra("SelectedValue");
        // 默认值列表，根据此列表设置窗口大小
        ArrayList<String> value = intent.getStringArrayListExtra("valueList");
        // An absent list counts as zero items, which leaves the window height unchanged.
        resizeWindow(value == null ? 0 : value.size());

        TextView textTitle = (TextView) findViewById(R.id.text_title);
        textTitle.setText(title == null ? "" : title);

        // Mode 0 shows free text only. Mode 1 shows the list and the text field: OK returns the
        // typed text and a tap returns the item. Mode 2 shows the list only, with no OK button.
        // Any other mode leaves the views as inflated.
        switch (mode) {
        case 0:
            setupOkButton(true);
            setupValueList(false, selectedValue, null);
            setupInputField(true, inputType, selectedValue);
            setDividerVisible(false);

            break;
        case 1:
            setupOkButton(true);
            setupValueList(true, selectedValue, value);
            setupInputField(true, inputType, selectedValue);
            setDividerVisible(true);

            break;
        case 2:
            setupOkButton(false);
            setupValueList(true, selectedValue, value);
            // The list is set up again here, replacing the adapter and click listener from the
            // call above. A selectedIndex of 0 or more highlights by index; otherwise the row is
            // found by SelectedValue.
            if (selectedIndex >= 0) {
                setupIndexList(true, selectedIndex, value);
            } else {
                setupValueList(true, selectedValue, value);
            }
            setupInputField(false, inputType, selectedValue);
            setDividerVisible(false);

            break;
        default:
            break;
        }

        // 仅输入模式下，延时弹出软键盘
        if (mode == 0) {
            // The keyboard request is posted to the decor view to run 100 ms later, not made
            // directly during onCreate.
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    View editText = findViewById(R.id.editText_Value);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            }, 100);
        }
    }

    /**
     * 根据项目的个数设置窗口的大小
     */
    private void resizeWindow(int count) {
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();

        // The copy is taken before p is modified, because p is the window's own attribute object
        // and the changes below alter it in place.
        windowParams = new WindowManager.LayoutParams();
        windowParams.copyFrom(p);

        // Resize window according to the number of items
        // Max height is 70% of the display height
        int max_height = (int) (0.7 * d.getHeight());
        // Each row counts as dpToPx(49). If that gives 98 px on a display 1000 px tall, the cap is
        // 700 px. Ten items need 980 px, so the height is set to 700; seven items need 686 px, so
        // the height is left as it was.
        int deserved_height = (int) (AppUtils.dpToPx(this, 49) * count);
        if (deserved_height > max_height) {
            p.height = max_height;
        }

        // Width is set to 80% of the display width and the dim to 0.2 whatever the item count.
        p.width = (int) (0.8 * d.getWidth());
        p.dimAmount = 0.2f;
        getWindow().setAttributes(p);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_OK) {
            GeoEditText editText = (GeoEditText) findViewById(R.id.editText_Value);
            // Typed text is trimmed, and index -1 tells the caller that the value came from the
            // edit field rather than the list.
            String value = editText.getText().toString().trim();
            returnResult(value, -1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geo_input);
        // The listener is registered before the mode is known; mode 2 later hides the button.
        findViewById(R.id.button_OK).setOnClickListener(this);

        readIntentExtras();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Writes back the attributes copied in resizeWindow after super.onDestroy has run.
        getWindow().setAttributes(windowParams);
    }

    private void setupInputField(boolean visible, int inputType, String defaultValue) {
        GeoEditText editText = (GeoEditText) findViewById(R.id.editText_Value);
        // The input type is applied even when the field is then hidden.
        editText.setInputType(inputType);

        if (visible) {
            editText.setVisibility(View.VISIBLE);
            editText.setText(defaultValue == null ? "" : defaultValue);
            // Puts the cursor after the default text.
            editText.setSelection(defaultValue == null ? 0 : defaultValue.length());
        } else {
            editText.setVisibility(View.GONE);
        }
    }

    private void setupIndexList(boolean visible, int selectedIndex,
            final List<String> valueList) {
        ListView listView = (ListView) findViewById(R.id.list_items);

        if (visible && valueList != null) {
            listView.setVisibility(View.VISIBLE);

            // 不显示翻译，直接用原始值
            final TextListAdapter adapter = new TextListAdapter(this);
            // The adapter gets its own copy, while the click handler reads valueList by position,
            // so both must keep the same order.
            adapter.setValues(new ArrayList<String>(valueList));
            adapter.setSelectedPosition(selectedIndex);

            listView.setAdapter(adapter);
            listView.setSelection(selectedIndex);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    String pointName = valueList.get(position);
                    returnResult(pointName, position);
                }
            });
        } else {
            listView.setVisibility(View.GONE);
        }
    }

    private void setupValueList(boolean visible, String selectedValue,
            final List<String> valueList) {
        ListView listView = (ListView) findViewById(R.id.list_items);

        if (visible && valueList != null) {
            listView.setVisibility(View.VISIBLE);
            int selectedIndex = 0;

            // 不显示翻译，直接用原始值
            final TextListAdapter adapter = new TextListAdapter(this);
            adapter.setValues(new ArrayList<String>(valueList));
            if (selectedValue != null) {
                // indexOf gives -1 when selectedValue is not in the list, and that -1 goes to both
                // the adapter and setSelection. When selectedValue is null, the index stays 0 and
                // the adapter gets no selected position.
                selectedIndex = valueList.indexOf(selectedValue);
                adapter.setSelectedPosition(selectedIndex);
            }

            listView.setAdapter(adapter);
            listView.setSelection(selectedIndex);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    String pointName = valueList.get(position);
                    // The value list reports the tapped position as selectedIndex too.
                    returnResult(pointName, position);
                }
            });
        } else {
            listView.setVisibility(View.GONE);
        }
    }

    private void returnResult(String value, int selectedIndex) {
        Intent intent = new Intent();
        intent.putExtra("inputValue", value);
        intent.putExtra("selectedIndex", selectedIndex);
        // Callers recognise this result by code 998; the value and the index travel as extras.
        setResult(998, intent);
        finish();
    }
}

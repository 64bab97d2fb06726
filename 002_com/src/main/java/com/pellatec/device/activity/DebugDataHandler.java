/*
 * Runs on the handler's thread and appends incoming I/O text to the debug list. With the
 * command-only box checked, text is buffered and split at CRLF, and only lines containing "@GNSS,"
 * are shown. Otherwise each chunk is shown as received and the buffer is emptied. After each added
 * row the list scrolls to its last row.
 */
package com.pellatec.device.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.CheckBox;

import com.pellatec.ufopad.R;

class DebugDataHandler extends Handler {
    final DebugIoDataActivity activity;

    DebugDataHandler(DebugIoDataActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // The list is wiped, not trimmed, once it passes 1000 entries, checked before each
                // new chunk is handled.
                if (activity.dataLines.size() > 1000) {
                    activity.dataLines.clear(); // 超过1000直接清空
                }

                String ioData = msg.getData().getString("io_data");
                activity.buffer.append(ioData);
                if ( ((CheckBox) activity.findViewById(R.id.checkBox_Show_Command_Only)).isChecked()) {
                    int count = 0;
                    // Takes one complete line per pass and stops after 1000 passes; a trailing
                    // partial line stays in the buffer until a later chunk completes it.
                    while (true) {
                        // 限制1000行
                        if (++count > 1000) {
                            break;
                        }

                        int end = activity.buffer.indexOf("\r\n");
                        if (end != -1) {
                            String data = activity.buffer.substring(0, end);
                            // Deleting up to end + 2 also drops the CRLF itself, so the next
                            // search starts at the following line.
                            activity.buffer.delete(0, end + 2);
                            if (data != null && data.indexOf("@GNSS,") >= 0) {
                                activity.dataLines.add(data);
                                activity.adapter.notifyDataSetChanged();
                                activity.listView.setSelection(activity.listView.getCount() - 1);
                            }
                        }

                        if (!(end != -1)) {
                            break;
                        }
                    }
                } else {
                    activity.buffer.delete(0, activity.buffer.length());
                    activity.dataLines.add(ioData);
                    activity.adapter.notifyDataSetChanged();
                    activity.listView.setSelection(activity.listView.getCount() - 1);
                }

                break;
        }
    }
}

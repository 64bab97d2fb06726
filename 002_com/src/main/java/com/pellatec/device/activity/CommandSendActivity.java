/*
 * Shows the progress of a queued command run. onCreate sizes the progress bar to the queue length
 * and starts the queue. Numbered events from the queue then move the bar and rewrite the info
 * text. finish clears the queue, stops the link when the caller reported a live connection, and
 * returns resultFinished. Event 0 marks a step inside the current command, 1 and 2 close a
 * command, and 3 reports a send confirmation.
 */
package com.pellatec.device.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import app.event.IntStringEvent;
import app.gnss.command.CommandManager;
import app.gnss.command.GnssManager;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.ufopad.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CommandSendActivity extends GeoEventBaseActivity {

    /**
     * Result codes for the caller; finish always reports resultFinished.
     */
    public static byte resultNone=0x71;
    public static byte resultFinished=0x72;

    ArrayList<HashMap<String, String>> listItems = new ArrayList<HashMap<String, String>>();
    private int maxProgress = 10;
    private int progress = 0;

    /**
     * The queue is cleared first so that no further commands run once the screen closes.
     */
    @Override
    public void finish() {
        CommandManager.getInstance().clearQueue();
        if(connectSuccess) {
            GnssManager.getInstance().stopLink();
        }
        setResult(resultFinished);
        super.finish();
    }

    /**
     * Copied from the ConnectSuccess extra in onCreate; decides whether finish stops the link.
     */
    private boolean connectSuccess=false;

    /**
     * Counts number-0 events for the current command and goes back to 0 when a command finishes or
     * times out.
     */
    int stepCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_command_send2);
        setFinishOnTouchOutside(false);

        setClickListener(R.id.button_Cancel, new FinishClickListener(this));

        connectSuccess=getIntent().getBooleanExtra("ConnectSuccess", false);

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar_SetRTK);
        progressBar.setVisibility(View.VISIBLE);
        // The maximum equals the queue size read before the queue starts, so 5 queued commands
        // give a bar of 5 steps.
        maxProgress = CommandManager.getInstance().getQueueSize();
        progressBar.setMax(maxProgress);
        progressBar.setProgress(progress);

        CommandManager.getInstance().startQueue();
    }

    // 根据指令队列的执行状态更新进度条和提示文本
    public void onEventMainThread(IntStringEvent event) {
        if (event == null) {
            return;
        }
        String result = event.getText();
        String decode = "";
        // For the first step the text is "..."; for later steps it is "...N", where N counts the
        // earlier steps. For example, the second event shows "...1" and the third "...2".
        if (event.getNumber() == 0) {
            if (stepCount > 0) {
                decode = "..." + StringFormatter.format("%d", stepCount);
                //移除最后一条
                if (listItems.size() > 0) {
                    listItems.remove(listItems.size() - 1);
                }
            } else {
                decode = "...";
            }
            stepCount++;
        } else if (event.getNumber() == 1) {
            decode = getString(R.string.prompt_finished);
            progress++;
            stepCount = 0;
        } else if (event.getNumber() == 2) {
            // The bestPosa output command counts as finished, and any other command reaching this
            // case shows a timeout. Both advance the bar.
            if (result.equalsIgnoreCase(AppUtils.getStringById(R.string.command_function_set_bestPosa_output))) {
                decode = getString(R.string.prompt_finished);
            } else {
                decode = getString(R.string.string_timeout);
            }
            progress++;
            stepCount = 0;
        }else if (event.getNumber() == 3) {
            result =getString(R.string.string_order_send_ok);
            decode = "";
        } else {
            // Any other event number is ignored without touching the views.
            return;
        }

        // Caps progress at the maximum. For example, with 5 queued commands the fifth
        // completion shows 5.
        if (maxProgress > 0) progress = Math.min(progress, maxProgress);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar_SetRTK);
        progressBar.setProgress(progress);
        //进度条百分比
        setProgress(progress);
        setSecondaryProgress(progress);

        setTextValue(R.id.text_info, result + "..." + decode);
        // 发送完成且没有内容时直接关闭
        if (event.getNumber() == 3&&event.getText().isEmpty()) {
            // super.finish skips this class's finish, so the queue is not cleared, the link is not
            // stopped and no result code is set.
            super.finish();
        }
    }
}

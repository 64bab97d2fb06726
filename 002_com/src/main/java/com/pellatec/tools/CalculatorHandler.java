/*
 * Handler that moves the calculator activity into its finished or error state when a message
 * arrives; codes other than 0 and the error code are ignored.
 */
package com.pellatec.tools;

import android.os.Handler;
import android.os.Message;

class CalculatorHandler extends Handler
{
	final ToolsCalculatorActivity activity;
	
	CalculatorHandler(ToolsCalculatorActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		if(msg.what == 0)
		{
			// 符合计算完毕
			activity.state = InputToken.Equal;
			// The expression is copied to resultView before inputView is overwritten with the
			// first token's text.
			activity.resultView.setText(activity.inputView.getText());
			activity.inputView.setText(activity.tokens.get(0).getText());
		}
		else if(msg.what == InputToken.ERROR.getCode())
		{
			// 符合计算异常
			activity.state = InputToken.ERROR;
			
			activity.resultView.setText(activity.inputView.getText());
			activity.inputView.setText("error");
			
			// 重置计算数据
			activity.resetCalculator();
		}
	}
}

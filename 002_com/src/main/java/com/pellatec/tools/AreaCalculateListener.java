/*
 * Dialog button callback bound to a ToolsAreaCalculateActivity; the constructor keeps the activity
 * in a final field for the OK and cancel handlers.
 */
package com.pellatec.tools;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;

class AreaCalculateListener implements GeoDialogHelper.ButtonCallback
{
	final ToolsAreaCalculateActivity activity;
	
	AreaCalculateListener(ToolsAreaCalculateActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onOk(View dialogView, DialogInterface dialog, int btnIndex)
	{
		
	}

	@Override
	public void onCancel(View dialogView, DialogInterface dialog, int btnIndex)
	{
		
	}
}

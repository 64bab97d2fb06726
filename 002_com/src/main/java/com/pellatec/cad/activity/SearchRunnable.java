/*
 * Calls CadDrawing.importFile with the keyword as its argument on whatever thread runs it.
 * Progress is reported through a SearchProgressCallback tied to this runnable.
 */
package com.pellatec.cad.activity;

import com.pellatec.project.data.CadDrawing;

class SearchRunnable implements Runnable {
	final CADFunctionActivity activity;
	final String keyword;
	
	SearchRunnable(CADFunctionActivity activity, String keyword) {
		this.activity = activity;
		this.keyword = keyword;
	}
	
	@Override
	public void run() {
		// 后台导入
		CadDrawing.getInstance().importFile(keyword, new SearchProgressCallback(this));
	}
}

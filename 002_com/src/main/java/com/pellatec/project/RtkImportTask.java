/*
 * Runs a text file of SQL against the survey database inside one transaction, then reports to the
 * activity's handler. Lines are joined until the joined text contains a semicolon, and that text
 * is run as one statement after decodeEscapes. The transaction is marked successful only when the
 * whole file has been read; endTransaction in finally then commits or rolls back. The codes sent
 * are 1 on success, and on failure 0 when overwrite is set, otherwise 2. An empty path or a
 * missing file always sends 0.
 */
package com.pellatec.project;

import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.surpad.config.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

class RtkImportTask implements Runnable {

	final ProjectImportRtkFileActivity activity;
	final String path;
	final boolean overwrite;

	RtkImportTask(ProjectImportRtkFileActivity activity, String path, boolean overwrite) {
		this.activity = activity;
		this.path = path;
		this.overwrite = overwrite;
	}

	@Override
	public void run() {
		boolean importSuccess = false;

		path.trim();
		if (path.isEmpty()) {
			activity.handler.sendEmptyMessage(0);
			return;
		}

		File file = new File(path);
		if (!file.exists()) {
			activity.handler.sendEmptyMessage(0);
			return;
		}

		FileInputStream fis = null;
		try {
			BufferedReader fileReader;
			SurveyDatabase.getInstance().getDatabase().beginTransaction();

			fis = new FileInputStream(path);
			InputStreamReader isr = new InputStreamReader(fis);
			fileReader = new BufferedReader(isr);

			String completeLine = "";
			while (true) {
				String line = fileReader.readLine();
				if (line == null) {
					importSuccess = true;
					break; // 文件读完了
				}
				String sql = completeLine + line;
				// Text after the last semicolon in the file is never run.
				if (sql.contains(";")) { // 含分号才说明是一条完整的sql
					try {
						SurveyDatabase.getInstance().getDatabase().execSQL(activity.decodeEscapes(sql));
					} catch (Exception ex) {
						// 执行sql失败
						fis.close();
						// Returning here still runs the finally block, which rolls back the
						// transaction.
						activity.handler.sendEmptyMessage(overwrite ? 0 : 2);
						return;
					}
					completeLine = "";
				} else {
					// an unfinished statement keeps collecting lines
					completeLine = sql;
				}
			}

			fis.close();
			if (importSuccess) {
				SurveyDatabase.getInstance().getDatabase().setTransactionSuccessful();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			SurveyDatabase.getInstance().getDatabase().endTransaction();
			FileUtils.closeQuietly(fis);
		}

		activity.handler.sendEmptyMessage(importSuccess ? 1 : overwrite ? 0 : 2);
	}

}

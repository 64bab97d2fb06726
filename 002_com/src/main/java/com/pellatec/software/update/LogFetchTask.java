/*
 * Worker-thread task that downloads the server log file for the manager's product, whose file name
 * comes from a string resource. It reads the whole body as GBK text and posts it as LOG_RETRIEVED
 * for the listener. Nothing is posted without a listener, and any failure is only printed.
 */
package com.pellatec.software.update;

import android.os.Bundle;
import android.os.Message;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

class LogFetchTask implements Runnable {
	final UpdateManager manager;

	LogFetchTask(UpdateManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void run() {
		try {
			String version = manager.getLogFileName();
			String path = manager.product + "/" + version;
			String urlString = "http://" + System.getProperty("update.server", "update.example:2032") + "/" + path;
			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			InputStream logStream = conn.getInputStream();
			Scanner scanner = new Scanner(logStream, "GBK");
			try {
				// The \A delimiter matches only at input start, so next() returns the entire
				// stream as one token. An empty body makes next() throw, which the outer catch
				// absorbs.
				String content = scanner.useDelimiter("\\A").next();
				if (manager.listener != null) {
					Bundle data = new Bundle();
					data.putString("log", content);
					Message msg = manager.handler.obtainMessage();
					msg.setData(data);
					msg.what = UpdateHandler.LOG_RETRIEVED;
					manager.handler.sendMessage(msg);
				}
			} finally {
				scanner.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

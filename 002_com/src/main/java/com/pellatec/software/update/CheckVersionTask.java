/*
 * Runs on a worker thread. It fetches version.xml for the manager's product from the host in the
 * update.server system property and parses it into the manager's shared updateInfo map. It then
 * chooses which message code to post to the manager's handler. Network or parse failures post
 * UPDATE_TIMEOUT unless the manager is silent.
 */
package com.pellatec.software.update;

import android.os.Bundle;
import android.os.Message;

import com.pellatec.base.GeoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 检测软件更新
 */
class CheckVersionTask implements Runnable {
	final UpdateManager manager;

	CheckVersionTask(UpdateManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void run() {
		try {
			String verPath = "version.xml";
			String urlString = "http://" + System.getProperty("update.server", "update.example:2032") + "/" + manager.product + "/" + verPath;
			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			InputStream xmlStream = conn.getInputStream();
			VersionInfoParser parser = new VersionInfoParser();
			try {
				// A parse failure clears updateInfo and is rethrown as IOException, so the outer
				// catch treats it like a network error.
				manager.updateInfo = parser.parse(xmlStream);
			} catch (Exception e) {
				manager.updateInfo = null;
				throw new IOException(e);
			} finally {
				xmlStream.close();
				conn.disconnect();
			}
			if (manager.updateInfo != null) {
				String version = manager.updateInfo.get("versionName");
				// Defaults to 1. Only an "auto" value parsing to 0 lets a silent manager start
				// downloading on its own, and it also suppresses the up-to-date message.
				int ignore = 1;
				if (manager.updateInfo.get("auto") != null) {
					ignore = GeoUtils.parseIntSafe(manager.updateInfo.get("auto"));
				}
				if (manager.needsUpdate(manager.context, version)) {
					// With a listener set, only the listener is told, via UPDATE_AVAILABLE. No
					// dialog or download follows from this check.
					if (manager.listener != null) {
						String dataSize = manager.updateInfo.get("size");
						if (dataSize == null) {
							dataSize = "";
						}
						Bundle data = new Bundle();
						data.putString("version", version);
						data.putString("size", dataSize);
						Message msg = manager.handler.obtainMessage();
						msg.what = UpdateHandler.UPDATE_AVAILABLE;
						msg.setData(data);
						manager.handler.sendMessage(msg);
						return;
					} else if (manager.isApkDownloaded()) {
						// 下载已就绪
						manager.handler.sendEmptyMessage(UpdateHandler.CHECK_OK);
						return;
					}
					if (manager.silent) {
						if (ignore == 0) {
							// 直接启动下载
							manager.handler.sendEmptyMessage(UpdateHandler.OK_DOWNLOAD);
						}
					} else {
						// 有更新，且可被取消
						manager.handler.sendEmptyMessage(UpdateHandler.CHECK_OK);
					}
				} else if (ignore == 0 || manager.silent) {
					// 不需显示任何消息
				} else {
					// 没有更新
					manager.handler.sendEmptyMessage(UpdateHandler.UP_TO_DATE);
				}
			}
		}
		catch (IOException e) {
			// 网络连接错误
			if (!manager.silent) {
				manager.handler.sendEmptyMessage(UpdateHandler.UPDATE_TIMEOUT);
			}
		}
	}
}

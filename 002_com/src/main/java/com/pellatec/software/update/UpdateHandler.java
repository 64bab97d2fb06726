/*
 * Turns message codes posted by worker threads and UI callbacks into actions on the looper of the
 * thread that created the manager. These actions include toasts, dialogs, activity starts, install
 * and listener callbacks. It keeps no state of its own and reads the manager's shared fields:
 * context, notification, listener and autoCheck. Toasts for up-to-date and connection failure
 * appear only when autoCheck is false. UPDATE_AVAILABLE and LOG_RETRIEVED call the listener
 * directly, and the posting tasks send them only when a listener is set.
 */
package com.pellatec.software.update;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.software.CheckUpdateActivity;
import com.pellatec.ufopad.R;

class UpdateHandler extends Handler {
	/* 下载中 */
	static final int DOWNLOADING = 1;
	/* 下载结束 */
	static final int DOWNLOAD = 2;
	/* 可以更新 */
	static final int CHECK_OK = 3;
	/**
	 * Posted by the update dialog's OK button and opens CheckUpdateActivity.
	 */
	static final int CHECK_UPDATE_NOW = 10;
	/* 已经是最新版本。 */
	static final int UP_TO_DATE = 4;
	/* 更新失败 */
	static final int UPDATE_ERROR = 5;
	/* 开始下载 */
	static final int OK_DOWNLOAD = 6;
	/* 网络连接超时 */
	static final int UPDATE_TIMEOUT = 7;
	/* 已有安装包，是否开始安装 */
	static final int UPDATE_NOW = 8;
	/* 取消通知 */
	static final int NOTIFICATION_CANCEL = 9;
	/* 已侦测到准备产品的升级版本 */
	static final int UPDATE_AVAILABLE = 11;
	static final int LOG_RETRIEVED = 12;

	final UpdateManager manager;

	UpdateHandler(UpdateManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case DOWNLOADING:
				// 正在下载
				Toast.makeText(manager.context, R.string.toast_downloading, Toast.LENGTH_SHORT).show();
				break;
			case DOWNLOAD:
				// 下载完成
				manager.notification.flags = Notification.FLAG_AUTO_CANCEL;
				manager.notification.contentView.setProgressBar(R.id.update_progress, 100, 100, true);
				manager.notificationManager.notify(123, manager.notification);
				manager.notificationManager.cancel(123);
				// 自动启动安装界面
				manager.installApk();
				break;
			case UP_TO_DATE:
				// 已经是最新版本
				if (!manager.autoCheck) {
					Toast.makeText(manager.context, R.string.toast_latest_version, Toast.LENGTH_SHORT).show();
				}
				break;
			case CHECK_OK:
				// 检测到最新版本
				manager.showUpdateDialog();
				break;
			case UPDATE_ERROR:
				// 更新失败
				Toast.makeText(manager.context, R.string.toast_soft_update_error, Toast.LENGTH_SHORT).show();
				break;
			case OK_DOWNLOAD:
				// 开始下载
				manager.startDownload();
				break;
			case UPDATE_TIMEOUT:
				if (!manager.autoCheck) {
					Toast.makeText(manager.context, R.string.toast_can_not_connect_to_server, Toast.LENGTH_SHORT).show();
				}
				break;
			case UPDATE_NOW: {
				GeoDialogHelper dlg = new GeoDialogHelper(manager.context,
						manager.context.getString(R.string.title_software_update),
						manager.context.getString(R.string.toast_msg_update_apk_exist),
						manager.context.getString(R.string.button_ok),
						manager.context.getString(R.string.button_cancel));
				// Confirming this dialog installs the apk already on disk.
				dlg.setCallback(new ApkInstallCallback(this));
				dlg.show2();
				break;
			}
			case CHECK_UPDATE_NOW: {
				Intent intent = new Intent(manager.context, CheckUpdateActivity.class);
				manager.context.startActivity(intent);
				break;
			}
			case NOTIFICATION_CANCEL:
				manager.notification.flags = Notification.FLAG_AUTO_CANCEL;
				manager.notificationManager.notify(123, manager.notification);
				manager.notificationManager.cancel(123);
				break;
			case UPDATE_AVAILABLE: {
				Bundle data = msg.getData();
				String version = data.getString("version");
				String size = data.getString("size");
				// Bundle keys match those written by CheckVersionTask; size is an empty string
				// when version.xml has none.
				manager.listener.onUpdateAvailable(version, size);
				break;
			}
			case LOG_RETRIEVED: {
				Bundle data = msg.getData();
				String log = data.getString("log");
				manager.listener.onLogReceived(log);
				break;
			}
		}
	}
}

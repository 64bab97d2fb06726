/*
 * Coordinates software updates for one product. It checks the server version on a worker thread
 * and compares it with the installed version and an ignored version kept in SystemConfig. It
 * downloads the apk into the installation directory with a progress notification and launches the
 * package installer. Worker tasks write shared fields such as updateInfo and post codes to a
 * handler that does the UI work. A check must fill updateInfo before isApkDownloaded, installApk
 * or a download read its name and url.
 */
package com.pellatec.software.update;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RemoteViews;

import com.pellatec.surpad.config.FileUtils;
import com.pellatec.base.AppUtils;
import com.pellatec.base.StringSplitter;
import com.pellatec.project.ProjectManager;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * 更新管理器，负责服务器交互、检测更新、下载更新等操作。
 */
public class UpdateManager {
	/**
	 * When true, checks show no dialog or error toast, and a download starts by itself only if
	 * version.xml sets auto to 0.
	 */
	boolean silent = false;
	private int progress;
	/**
	 * Static, so a single download is tracked across all manager instances.
	 */
	private static DownloadThread downloadThread;
	Notification notification = null; // 下载通知
	NotificationManager notificationManager = null;
	@SuppressLint("HandlerLeak")
	Handler handler = new UpdateHandler(this);
	/**
	 * Pairs parsed from version.xml; keys read here are versionName, auto, size, url and name. It
	 * is null before a successful check and after a parse failure.
	 */
	HashMap<String, String> updateInfo;
	/* 下载保存路径 */
	private String downloadDir;
	private Thread checkThread;
	Context context;
	String product;
	public interface UpdateListener {
		void onUpdateAvailable(String version, String size);
		void onLogReceived(String log);
	}

	UpdateListener listener = null;
	/**
	 * True for automatic checks. False disables the ignore-version rule and the ignore button, and
	 * enables feedback toasts.
	 */
	boolean autoCheck = true;

	public UpdateManager(Context ctx, String prod, boolean updateSilently) {
		context = ctx;
		product = prod;
		silent = updateSilently;
		// 判断SD卡是否存在，并且是否具有读写权限
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 获得存储卡的路径
			downloadDir = ProjectManager.getInstance().getInstallationDir();
		}

		// notification
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification(AppUtils.currentAppId.getLogoResId(), "Update", System.currentTimeMillis());
		notification.contentView = new RemoteViews(context.getPackageName(), R.layout.layout_notification_update);
		notification.contentView.setImageViewResource(R.id.img_update, AppUtils.currentAppId.getLogoResId());
	}

	final void startDownload() {
		// Starting a download clears any ignored version. A live download only re-posts
		// DOWNLOADING, and a finished thread object is replaced.
		SystemConfig.getInstance().setIgnoreVeVersion("");
		SystemConfig.getInstance().saveConfig();
		if ((downloadThread != null) && downloadThread.running) {
			handler.sendEmptyMessage(UpdateHandler.DOWNLOADING);
			return;
		}
		if (downloadThread != null) {
			downloadThread.interrupt();
		}
		downloadThread = new DownloadThread();
		downloadThread.start();
	}

	/**
	 * 下载apk文件的线程
	 */
	private class DownloadThread extends Thread {
		/**
		 * Cleared by cancelDownload to stop the copy loop after its current chunk, and by the
		 * finally block when the thread ends.
		 */
		public volatile boolean running = false;

		@Override
		public void run() {
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				running = true;
				// 判断SD卡是否存在，并且是否具有读写权限
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					URL url = new URL(updateInfo.get("url"));

					// 创建连接
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					is = conn.getInputStream();
					File dir = new File(downloadDir);
					// 判断文件目录是否存在
					if (!dir.exists()) {
						dir.mkdir();
						AppUtils.showToast(dir.getPath());
					}
					// Data goes to tmp<name>.temp and is renamed to <name> only after end of
					// stream, so a partial download is not taken for a finished apk.
					File tmpFile = new File(downloadDir, "tmp" + updateInfo.get("name") + ".temp");
					if (tmpFile.exists()) {
						tmpFile.delete();
						tmpFile = new File(downloadDir, "tmp" + updateInfo.get("name") + ".temp");
					}
					tmpFile.createNewFile();
					fos = new FileOutputStream(tmpFile);
					// 缓存
					byte[] buf = new byte[1024];
					// 写入到文件中
					int count = 0;
					int newProgress = 0;
					boolean complete = false;
					do {
						int numread = is.read(buf);
						count += numread;
						// Percent of the content length: 51200 of 204800 bytes gives 25. With an
						// unknown length (-1) it stays 0 and the bar is drawn indeterminate.
						newProgress = length > 0 ? (int) ((float) count / length * 100) : 0;
						// The notification is redrawn only when the whole percent rises above the
						// last shown value, or at end of stream, which keeps it to one update per
						// percent step.
						if (running && (newProgress > (((double) progress) + 0.1) || (numread <= 0))) {
							progress = newProgress;
							// 更新进度
							notification.contentView.setProgressBar(R.id.update_progress, 100, progress, length <= 0);
							notification.contentView.setTextViewText(R.id.text_progress, progress + "%");
							notification.contentView.setTextViewText(R.id.text_version, updateInfo.get("name"));
							notificationManager.notify(123, notification);
						}
						// read returns -1 at end of stream; that chunk is not written and marks
						// the download complete.
						if (numread <= 0) {
							complete = true;
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					} while (running);
					fos.close();
					is.close();
					// A cancelled download keeps its partial temp file and installs nothing.
					if (complete) {
						// 下载成功
						File file = new File(downloadDir, updateInfo.get("name"));
						// An existing apk of the same name is deleted first so the renamed temp
						// file can take its place.
						if (file.exists()) {
							file.delete();
							file = new File(downloadDir, updateInfo.get("name"));
						}
						tmpFile.renameTo(file);
						AppUtils.showToast(tmpFile.getPath());
						// 下载完成通知安装, once the apk has its name
						handler.sendEmptyMessage(UpdateHandler.DOWNLOAD);
					}
				}
			} catch (MalformedURLException e) {
				// A bad url and an I/O failure both post UPDATE_ERROR; the finally block still
				// closes the streams and clears running.
				handler.sendEmptyMessage(UpdateHandler.UPDATE_ERROR);
				e.printStackTrace();
			} catch (IOException e) {
				handler.sendEmptyMessage(UpdateHandler.UPDATE_ERROR);
				e.printStackTrace();
			} finally {
				FileUtils.closeQuietly(fos);
				FileUtils.closeQuietly(is);
				running = false;
			}
		}
	};

	final String getLogFileName() {
		return context.getString(R.string.string_server_log_name);
	}

	final void installApk() {
		File apkFile = new File(downloadDir, updateInfo.get("name"));
		if (!apkFile.exists()) {
			return;
		}
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
		context.startActivity(i);
	}

	final boolean isApkDownloaded() {
		return new File(downloadDir, updateInfo.get("name")).exists();
	}

	/**
	 * After this, automatic checks skip server versions up to the stored one. Without updateInfo
	 * an empty string is saved, which needsUpdate treats as no ignored version.
	 */
	final void ignoreVersion() {
		String version = "";
		if (updateInfo != null) {
			version = updateInfo.get("versionName");
		}
		SystemConfig.getInstance().setIgnoreVeVersion(version);
		SystemConfig.getInstance().saveConfig();
	}

	final void showUpdateDialog() {
		View alertView = LayoutInflater.from(context).inflate(R.layout.layout_update_dialog, null);
		Button btnCancel = (Button)alertView.findViewById(R.id.dialog_button_cancel);
		Button btnUpdate = (Button)alertView.findViewById(R.id.dialog_button_ok);
		Button btnIgnore = (Button)alertView.findViewById(R.id.dialog_button_neutral);
		AlertDialog  dialog = new AlertDialog.Builder(context).setView(alertView).create();
		UpdateDialogClickListener listener = new UpdateDialogClickListener(this, dialog);
		btnCancel.setOnClickListener(listener);
		btnIgnore.setOnClickListener(listener);
		btnUpdate.setOnClickListener(listener);
		// 如果是忽略更新，则不显示“忽略此版本”按钮
		if (!autoCheck) {
			btnIgnore.setVisibility(View.GONE);
		}
		dialog.show();
	}

	private Thread logThread = null;
	private Runnable logTask = new LogFetchTask(this);

	/**
	 * Each call starts a new thread; without a listener nothing is fetched, since only the
	 * listener can receive the log.
	 */
	public void fetchLog() {
		if (listener != null) {
			logThread = new Thread(logTask);
			logThread.start();
		}
	}

	private Runnable checkTask = new CheckVersionTask(this);

	public void setListener(UpdateListener newListener) {
		listener = newListener;
	}

	/**
	 * 手动检查更新
	 */
	public void checkForUpdate() {
		checkForUpdate(false);
	}

	/**
	 * 检查更新
	 * @param autoCheck 为false时，在无更新或无法连接服务器时显示Toast消息
	 */
	public void checkForUpdate(boolean autoCheck) {
		// Set before the thread starts, so the task and the handler both see this check's mode.
		this.autoCheck = autoCheck;
		try {
			checkThread = new Thread(checkTask);
			checkThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断是否有更新
	 * 
	 * @param context 应用Activity或Application的Context
	 * @param currentVersion 服务器上的版本
	 * @return 是否需要更新
	 */
	boolean needsUpdate(final Context context, String currentVersion) {
		// Example on an automatic check: installed 1.2.0 with 1.3.0 ignored gives true for server
		// 1.3.5 and false for server 1.3.0. Once the installed version reaches 1.3.0 the ignore
		// entry is cleared and the plain comparison applies. An empty installed version, returned
		// when the package is not found, never needs an update.
		if (currentVersion == null) {
			// 当前版本信息为空
			return false;
		}
		String oldVersion = getInstalledVersion(context);
		if (oldVersion.equals("")) {
			// 没有安装此产品
			return false;
		}
		String ignore = SystemConfig.getInstance().getIgnoreVeVersion();
		if (autoCheck && !ignore.equals("")) {
			// 有ignore版本，看看当前版本或新版本是否高于ignore
			if (isVersionOlder(oldVersion, ignore)) {
				return isVersionOlder(ignore, currentVersion);
			} else {
				// 已经升级到了新版本，清除ignore版本
				SystemConfig.getInstance().setIgnoreVeVersion("");
				SystemConfig.getInstance().saveConfig();
			}
		}
		return isVersionOlder(oldVersion, currentVersion);
	}

	private static boolean isVersionOlder(String currentVersion, String newVersion) {
		// 比较两个版本号
		StringSplitter old = new StringSplitter();
		// Compares only the first three dot-separated fields as integers, so 1.10.0 is newer than
		// 1.9.9. For 2.0.1 against 2.0.3 the third field decides and gives true; equal versions
		// give false.
		StringSplitter nu = new StringSplitter();
		old.split(currentVersion, "\\.");
		nu.split(newVersion, "\\.");
		if (old.getInt(0) < nu.getInt(0)) {
			return true;
		} else if (old.getInt(0) > nu.getInt(0)) {
			return false;
		} else {
			// 第一子版本号相等，比较第二子版本号
			if (old.getInt(1) < nu.getInt(1)) {
				return true;
			} else if (old.getInt(1) > nu.getInt(1)) {
				return false;
			} else {
				return old.getInt(2) < nu.getInt(2);
			}
		}
	}

	/**
	 * 获取软件版本号
	 */
	private static String getInstalledVersion(Context context) {
		String tag = "";
		try {
			// Looks up a fixed package name rather than the caller's own package;
			// NameNotFoundException leaves the empty string.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.pellatec.ufopad", 0);
			tag = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return tag;
	}

	public boolean isDownloading() {
		boolean downloading = (downloadThread != null) && downloadThread.running;
		if (downloading && (handler != null)) {
			handler.sendEmptyMessage(UpdateHandler.DOWNLOADING);
		}
		return downloading;
	}

	public void cancelDownload() {
		if (downloadThread != null) {
			// Only signals the thread, which stops after its current read; the notification is
			// cancelled through the handler straight away.
			downloadThread.running = false;
		}
		handler.sendEmptyMessage(UpdateHandler.NOTIFICATION_CANCEL);
	}

	public void prepareUpdate() {
		// An apk already on disk is offered for install; otherwise a fresh download starts.
		if (isApkDownloaded()) {
			handler.sendEmptyMessage(UpdateHandler.UPDATE_NOW);
		} else {
			handler.sendEmptyMessage(UpdateHandler.OK_DOWNLOAD);
		}
	}
}

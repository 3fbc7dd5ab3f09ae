/*
 * Shows a progress dialog while an APK is downloaded over HTTP on a background AsyncTask, then
 * hands the file to the installer. startDownload creates a DownloadTask whose loop writes progress
 * and progressText and posts numbered messages to a main-looper Handler: message 1 refreshes the
 * bar and labels, 2 dismisses the dialog and installs the file at filePath, and 3 shows an error
 * toast. The Cancel button stops the loop through downloadCancelled and cancels the task, so
 * startDownload must already have run when it is pressed. The nested builder only adds the
 * argument that turns off cancelling by touching outside.
 */
package com.torvavel.cdservice.ui.views.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.http.service.ContactService;
import com.torvavel.cdservice.utils.CommonTools;
import com.torvavel.cdservice.utils.Constants;
import com.torvavel.cdservice.utils.DataCleanManager;
import com.torvavel.cdservice.utils.ToastUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Dialog：进度条对话框
 */
@SuppressLint("InflateParams")
public class CustomProgressDialogFragment extends SimpleDialogFragment {

	/**
	 * Checked by the download loop after each written chunk; once true the loop ends without
	 * posting the install message.
	 */
	public boolean downloadCancelled = false;
	/**
	 * False by default; when true, pressing Cancel also logs out of the contact service.
	 */
	private boolean stopContactOnCancel = false;
	/**
	 * Percentage from 0 to 100, written on the download thread and read by the handler on message
	 * 1.
	 */
	private int progress = 0;
	private String progressText = "";
	private TextView percentageView;
	private TextView sizeView;
	private ProgressBar progressBar;
	/**
	 * Set to Constants.FILE.APK_PATH when the download starts and passed to the installer on
	 * message 2.
	 */
	private String filePath;
	private DownloadTask downloadTask;

	@Override
	public BaseDialogFragment.Builder configureBuilder(BaseDialogFragment.Builder builder) {
		LinearLayout progressLayout = (LinearLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.softupdate_progress, null);
		progressBar = (ProgressBar) progressLayout.findViewById(R.id.update_progress);
		percentageView = (TextView) progressLayout.findViewById(R.id.tv_percentage);
		sizeView = (TextView) progressLayout.findViewById(R.id.tv_size);

		// 配置builder
		builder.setTitle(R.string.soft_updating);
		builder.setCustomView(progressLayout);
		// Cancel stops the running download first, which needs the downloadTask created by
		// startDownload, then optionally logs out, then closes the dialog.
		builder.setNegativeButton(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadTask.cancelDownload();
				if (stopContactOnCancel) {

					ContactService.getInstance().logoutEasemob(getActivity());
				}
				dismiss();
			}
		});

		// 返回builder
		return builder;
	}

	/**
	 * 进度条更新时的Handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler progressHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The handler runs on the main looper, so views are touched only on the UI thread;
			// downloadFile is what posts the three codes.
			switch (msg.what) {
			case 1:
				progressBar.setProgress(progress);
				percentageView.setText(progress + "%");
				sizeView.setText(progressText);
				break;
			case 2:
				// dismissAllowingStateLoss does not throw if the activity has already saved its
				// state.
				dismissAllowingStateLoss();
				// 安装
				CommonTools.installApk(getActivity(), filePath);
				break;
			case 3:
				ToastUtils.showToastFor(R.string.download_update_error, Toast.LENGTH_SHORT);
				break;
			}
		}
	};

	/**
	 * Each call creates and executes a new DownloadTask and replaces the reference that the Cancel
	 * button uses.
	 */
	public void startDownload(String url){
		downloadTask = new DownloadTask(url);
		downloadTask.execute();
	}

	/**
	 * 下载APK的AsyncTask
	 */
	public class DownloadTask extends AsyncTask<Void, Void, Void> {
		private HttpURLConnection connection;
		private String url;

		public DownloadTask(String url) {
			this.url = url;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			downloadFile(url);
			return null;
		}

		/**
		 * 建立http连接并下载
		 */
		private void downloadFile(String url) {
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				// If external storage is not mounted, nothing is downloaded and no message is
				// posted.
				if (Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {
					File targetDir = new File(Constants.FILE.DOWNLOAD_DIR);
					if (!targetDir.exists()) {
						targetDir.mkdirs();
					}
					filePath = Constants.FILE.APK_PATH;

					URL downloadUrl = new URL(url);
					connection = (HttpURLConnection) downloadUrl.openConnection();
					connection.setConnectTimeout(80000);
					connection.setRequestMethod("GET");
					connection.connect(); //连接

					// getContentLength gives -1 when the server sends no length; the loop then
					// reports 0 percent and only the downloaded size.
					int total = connection.getContentLength();
					String sizeText = DataCleanManager.formatFileSize(total);
					is = connection.getInputStream();
					File file = new File(filePath);
					fos = new FileOutputStream(file);
					byte[] buff = new byte[1024];
					int len;
					int currentSize = 0;
					do {
						len = is.read(buff);
						if (len > 0) {
							currentSize += len;
						}
						// Example: total 2048 and currentSize 1024 give 1024 * 1f / 2048 * 100 =
						// 50; the float keeps the division from truncating to 0 as int division
						// would.
						progress = total > 0 ? (int) (currentSize * 1f / total * 100) : 0;
						progressText = DataCleanManager.formatFileSize(currentSize) + (total > 0 ? "/" + sizeText : "");
						progressHandler.sendEmptyMessage(1);
						// read returns -1 at end of stream; the final progress is posted first,
						// then message 2 starts the install.
						if (len <= 0) {
							progressHandler.sendEmptyMessage(2);
							break;
						}
						fos.write(buff, 0, len);
					} while (!downloadCancelled);
					fos.close();
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception while connecting, reading or writing posts message 3.
				progressHandler.sendEmptyMessage(3);
			} finally {
				closeQuietly(fos);
				closeQuietly(is);
				// The connection is released on success and on error alike.
				if (connection != null) {
					connection.disconnect();
				}
			}
		}

		/**
		 * Closes a stream and swallows IOException, so cleanup in finally cannot throw.
		 */
		private void closeQuietly(Closeable c) {
			if (c != null) {
				try {
					c.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * 取消下载
		 */
		public void cancelDownload() {
			// The flag is set first so the loop exits at its next check; cancel(true) also marks
			// the task cancelled and interrupts its worker thread.
			downloadCancelled = true;
			if (!isCancelled()) {
				cancel(true);
			}
		}
	}

	/**
	 * Builder that the update dialogs use to create and show this fragment.
	 */
	public static class CustomProgressDialogBuilder extends
			BaseDialogBuilder {

		public CustomProgressDialogBuilder(Context context,
				FragmentManager fragmentManager, Class<?> cls) {
			super(context, fragmentManager, cls);
		}

		@Override
		protected Bundle prepareArguments() {
			Bundle args = new Bundle();
			args.putBoolean(BaseDialogBuilder.ARG_CANCELABLE_ON_TOUCH_OUTSIDE, false);
			return args;
		}

		@Override
		protected CustomProgressDialogBuilder self() {
			// Returns itself so that chained setters keep the concrete builder type.
			return this;
		}

	}
}

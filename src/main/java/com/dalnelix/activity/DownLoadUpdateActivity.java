/*
 * Downloads the file at the intent's "updateUrl" extra into the external cache as update.apk and
 * shows progress as a percentage. When the download ends it hands the file to the system installer
 * through an ACTION_VIEW intent with the package-archive type. A failure only changes the status
 * text. The handler is kept in a field so it stays reachable while loopj queues its callbacks.
 */
package com.dalnelix.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnelix.jiangzixunbao.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

/**
 * 下载新版本，完成后交给系统安装
 */
public class DownLoadUpdateActivity extends BaseActivity {

	private ProgressBar pb_download;
	private TextView tv_progress;
	// loopj holds its handler only weakly until the callbacks run; the screen keeps it
	private FileAsyncHttpResponseHandler downloadHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);
		pb_download = (ProgressBar) findViewById(R.id.pb_download);
		tv_progress = (TextView) findViewById(R.id.tv_progress);

		File apk = new File(getExternalCacheDir(), "update.apk");
		downloadHandler = new FileAsyncHttpResponseHandler(apk) {
				@Override
				public void onProgress(int bytesWritten, int totalSize) {
					// Servers that send no length report a total of zero or less, and skipping
					// them avoids a division by zero. Example: 512 of 2048 bytes gives
					// 512*100/2048 = 25.
					if (totalSize > 0) {
						pb_download.setProgress(bytesWritten * 100 / totalSize);
					}
				}

				@Override
				public void onSuccess(int statusCode, File file) {
					pb_download.setProgress(100);
					tv_progress.setText("下载完成");
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file),
							"application/vnd.android.package-archive");
					startActivity(intent);
				}

				@Override
				public void onFailure(int statusCode, Throwable error, File file) {
					tv_progress.setText("下载失败，请稍后重试");
				}
		};
		new AsyncHttpClient().get(getIntent().getStringExtra("updateUrl"), downloadHandler);
	}
}

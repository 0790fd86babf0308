/*
 * Started service that takes a GGData from the "addata" extra and downloads its url on a separate
 * thread. The file goes into the app's external Downloads folder, named name plus ".apk", and the
 * package installer is then opened on it. Each start runs its own thread and stops itself by its
 * start id when done or failed.
 */
package cn.lorvaria.blockstorybox.util;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import cn.lorvaria.blockstorybox.data.GGData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//下载广告中的应用到下载目录，完成后打开安装界面
public class DownloadServices extends Service {
	private static final String TAG = "DownloadServices";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A restart with a null intent, or a start with no ad, stops this start at once.
		final GGData addata = intent == null ? null : (GGData) intent.getSerializableExtra("addata");
		if (addata == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		new Thread() {
			@Override
			public void run() {
				// The ad name becomes the file name, so two ads with the same name write to one
				// file.
				File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), addata.getName() + ".apk");
				try {
					download(addata.getUrl(), file);
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					// Needed because the installer is started from a service, which has no
					// activity task of its own.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				} catch (IOException e) {
					// The partial file is removed so that no broken package is left behind.
					file.delete();
					Log.e(TAG, "download failed: " + addata.getUrl(), e);
				}
				// stopSelf(startId) only stops the service if no later start has arrived, so one
				// finished download does not cut short another.
				stopSelf(startId);
			}
		}.start();
		// NOT_STICKY means the system will not recreate the service after killing the process, so
		// an interrupted download is not resumed.
		return START_NOT_STICKY;
	}

	private void download(String url, File file) throws IOException {
		file.getParentFile().mkdirs();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Any final status other than 200 fails the download through the caller's catch.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
			} finally {
				// The streams are closed before the connection is released, whether the copy
				// finished or threw.
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}

/*
 * Downloads a file over HTTP on the calling thread, reporting start, cumulative bytes and
 * completion to the listener, and returns the file or null.
 */
package com.norvedex.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.norvedex.core.model.AnalysisDomain;

public class HttpDownloadUtil {
	public interface DownloadProgressListener {
		void onDownloadingStart(int total);

		void onDownloadingProgress(int done);

		void onDownloadingComplete();
	}

	/** Downloads the URL into dir/name, reporting bytes; null when the download fails. */
	public static File httpDownLoad(String url, String dir, String name, DownloadProgressListener listener) {
		File file = new File(dir, name);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(AnalysisDomain.analysisUrl(url)).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			// A non-200 status returns before the output file is opened, so nothing is written.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
			// getContentLength gives -1 when the length is unknown.
			listener.onDownloadingStart(conn.getContentLength());
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buf = new byte[8192];
				int n, done = 0;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					done += n;
					listener.onDownloadingProgress(done);
				}
			}
			listener.onDownloadingComplete();
			return file;
		} catch (Exception e) {
			// Any failure, including one thrown by the listener, deletes whatever file is at that
			// path and skips onDownloadingComplete.
			file.delete();
			return null;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}
}

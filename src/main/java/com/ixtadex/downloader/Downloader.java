/*
 * Streams the body of one HTTP GET response into a local file and reports start, progress, finish
 * or error to a DownloadListener. startDownload runs the whole transfer on the calling thread.
 * cancelDownload can be called from another thread: it sets the volatile flag, and the copy loop
 * stops after its current chunk. A non-200 status is raised as a ClientProtocolException so that
 * it reaches onError the same way as network and file failures. On cancel the partly written file
 * is deleted and onFinishDownload is skipped, and the connection manager is shut down on every
 * path.
 */
package com.ixtadex.downloader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Downloader {

	String urlStr;
	String path;
	DownloadListener dl;
	volatile boolean cancelled = false;

	public Downloader(DownloadListener _dl, String _url, String _storeFilePath) {
		this.dl = _dl;
		this.urlStr = _url;
		this.path = _storeFilePath;
	}

	public void cancelDownload() {
		this.cancelled = true;
	}

	public void startDownload() {
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(urlStr);
		try {
			HttpResponse response = httpclient.execute(httpget);
			// Any answer but 200 carries no file, so it is reported as an error.
			if (response.getStatusLine().getStatusCode() != 200)
				throw new ClientProtocolException(response.getStatusLine().toString());
			HttpEntity entity = response.getEntity();
			// A negative value means the server sent no length, and it is passed to
			// onStartDownload unchanged.
			long length = entity.getContentLength();
			dl.onStartDownload(length);
			try (InputStream ip = entity.getContent();
					FileOutputStream fout = new FileOutputStream(path)) {
				long downloaded = 0;
				// Each read returns up to 1000 bytes, and onProgress receives the running total:
				// for a 2500-byte body read in full chunks it gets 1000, 2000, then 2500.
				byte inBuff[] = new byte[1000];
				int inByte = 0;
				while ((inByte = ip.read(inBuff)) > -1) {
					
					
					fout.write(inBuff, 0, inByte);
					downloaded += inByte;
					dl.onProgress(downloaded);

					// The flag is checked after the write, so the chunk already read is saved
					// before the loop stops and abort releases the connection.
					if (cancelled) {
						httpget.abort();
						System.out
								.println("====================stop dl====================");
						break;
					}
				}
			}
			if (!cancelled)
				dl.onFinishDownload();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			dl.onError(e);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			dl.onError(e);
		} catch (IOException e) {
			e.printStackTrace();
			dl.onError(e);
		} finally {
			// This runs after try-with-resources has closed both streams, so the file can be
			// deleted.
			if (cancelled) {
				File file = new File(path);
				if (file.exists()) {
					file.delete();
				}
			}
			httpclient.getConnectionManager().shutdown();
		}

	}

}

/*
 * Extracts zip archives into a directory given at construction, taking the archive either as a
 * stream (unzipFile) or as an HTTP download (unzipUrl). It also offers zip4j extraction of a whole
 * archive file and a java.util.zip opener. unzipUrl stores the handler in a static field, builds
 * an HttpEventListener, and starts a thread that calls connect. connect passes the body stream of
 * a 200 response to that listener, which runs processZip on the same thread. While a handler is
 * set, processZip sends it a start message, cumulative byte progress and a finish message, and
 * failures are sent as empty messages with the codes below. Each entry path is checked against the
 * base directory before anything is created for it.
 */
package com.ixtadex.fileutils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import net.lingala.zip4j.exception.ZipException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Decompress {

	/**
	 * These are the what codes sent through the handler; progress messages instead use what 222
	 * with a progress int in a Bundle.
	 */
	public static final int MSG_START_EXTRACT_ZIP = 301;
	public static final int MSG_FIN_EXTRACT_ZIP = 302;
	public static final int MSG_IOException_TIMEOUT = 303;
	public static final int MSG_FileNotFoundException = 304;
	public static final int MSG_ClientProtocolException = 305;

	private HttpEventListener httplistener;
	/**
	 * The field is static, so every instance reports to the handler set by the latest unzipUrl
	 * call, and processZip sends nothing while it is null.
	 */
	private static Handler han;


	private String _location;

	/**
	 * Set by connect from the response entity and shared across instances; it is negative when the
	 * server sends no length.
	 */
	static public long CONTENT_LENGTH = 0;

	/**
	 * default no-argument constructor
	 */
	public Decompress() {
	}

	/**
	 * Entry names are appended to location as plain strings, so location needs a trailing
	 * separator. The base directory is created here.
	 */
	public Decompress(String location) {

		_location = location;

		_dirChecker("");
	}

	/**
	 * Downloads a zip file from the url on a background thread and extracts it,
	 * reporting status through the handler.
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public void unzipUrl(final String url, ProgressBar progressBar, Handler han)
			throws FileNotFoundException, IOException {
		Decompress.han = han;

		// connect calls this on the download thread, so extraction runs there and not on the
		// caller's thread.
		httplistener = new HttpEventListener() {

			@Override
			public void dataReceived(InputStream im, int code) {
				try {
					processZip(im);
				} catch (FileNotFoundException e) {
					Decompress.han.sendEmptyMessage(MSG_FileNotFoundException);
					e.printStackTrace();
				} catch (IOException e) {
					Decompress.han.sendEmptyMessage(MSG_IOException_TIMEOUT);
					e.printStackTrace();
				}
			}

			@Override
			public void dataError(String msg, int code) {
				Decompress.han.sendEmptyMessage(MSG_IOException_TIMEOUT);
			}
		};



		// connect blocks, so it runs on a new thread. Its failures reach the caller only as
		// handler messages.
		new Thread(new Runnable() {

			@Override
			public void run() {	
				try {
					connect(url);
				} catch (ClientProtocolException e) {

					Decompress.han.sendEmptyMessage(MSG_ClientProtocolException);
				
					e.printStackTrace();
				} catch (IOException e) {

					Decompress.han.sendEmptyMessage(MSG_IOException_TIMEOUT);
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Errors are only printed, so the caller gets no sign that extraction failed.
	 */
	public void unzipFile(InputStream in) {

		try {
			processZip(in);
		} catch (FileNotFoundException e) {

			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	protected void processZip(InputStream in) throws FileNotFoundException,
			IOException {

		if (han != null) {
			han.sendEmptyMessage(MSG_START_EXTRACT_ZIP);
		}

		try (ZipInputStream zin = new ZipInputStream(in)) {

			ZipEntry ze = null;

		
			while ((ze = zin.getNextEntry()) != null) {

				// The check runs before any directory or file is made for the entry. A name such
				// as ../x that resolves outside the base throws and ends the whole extraction.
				_checkEntryPath(ze.getName());

				if (ze.isDirectory()) {
					_dirChecker(ze.getName());
				} else {

					// create the parent directories of the entry
					String[] path = ze.getName().split("/");
					if (path.length > 1) {
						// For a/b/c.txt the split gives [a, b, c.txt]; this loop creates a and
						// then a/b, and never treats the file name as a directory.
						for (int i = 0; i < path.length - 1; i++) {
							String pathToCreat = "";
							for (int j = 0; j < i; j++) {
								pathToCreat += path[j] + "/";
							}
							pathToCreat += path[i];

							_dirChecker(pathToCreat);

						}

					}

				

					String entryName = ze.getName();

				
					try (FileOutputStream fout = new FileOutputStream(_location
							+ entryName)) {

						// Reads only the current entry, and -1 marks the end of that entry, not
						// the end of the stream.
						int c = zin.read(buf);
				
						while (c != -1) {
					
					
							fout.write(buf, 0, c);
							if (han != null) {

								// progress is the running total of bytes this instance has written
								// across entries, sent after each chunk of up to 10240 bytes from
								// buf.
								Message msg = han.obtainMessage(222);
								Bundle d = new Bundle();
								progress += c;
								d.putInt("progress", progress);
								msg.setData(d);
								han.sendMessage(msg);
							}
					
							c = zin.read(buf);
						}

						zin.closeEntry();
					}
				}
			}
		}

		

		if (han != null) {
			han.sendEmptyMessage(MSG_FIN_EXTRACT_ZIP);
		}

	}

	byte[] buf = new byte[10240];

	private void _checkEntryPath(String name) throws IOException {
		// The base is the canonical parent of location plus x. With a trailing separator that is
		// location itself, with links and dot segments resolved.
		String base = new File(_location + "x").getAbsoluteFile()
				.getParentFile().getCanonicalPath();
		String target = new File(_location + name).getCanonicalPath();
		// Accepts the base itself or any path beneath it. Adding the separator stops a sibling
		// such as locale2 from matching locale.
		if (!target.equals(base)
				&& !target.startsWith(base + File.separator)) {
			throw new IOException("Zip entry outside target directory: "
					+ name);
		}
	}

	private void _dirChecker(String dir) {
		File f = new File(_location + dir);

		// Creates the directory and any missing parents, and leaves an existing directory
		// untouched.
		if (!f.isDirectory()) {
			f.mkdirs();
		}
	}

	int progress = 0;

	/**
	 * httplistener must already be set by unzipUrl. Only a 200 response with a body goes to
	 * dataReceived, and everything else goes to dataError. The shutdown in finally runs only after
	 * dataReceived returns, so extraction finishes before the stream is closed.
	 */
	public void connect(String url) throws ClientProtocolException, IOException {

		
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(url);

		try {
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity entity = response.getEntity();
			int code = response.getStatusLine().getStatusCode();

		
			if (entity != null) {
				CONTENT_LENGTH = entity.getContentLength();
			}

			InputStream instream = null;

			if (entity != null && code == 200) {

				instream = entity.getContent();
				httplistener.dataReceived(instream, code);

			} else {
				httplistener.dataError("error", code);
			}
		} finally {
			// Closes the connection and its stream on every path.
			httpclient.getConnectionManager().shutdown();
		}

	}

	/**
	 * Extracts the whole archive at zipPath into destFolder; a failure is printed, not thrown.
	 */
	public static void unzip4j(String zipPath, String destFolder) {
		try {
			new net.lingala.zip4j.ZipFile(zipPath).extractAll(destFolder);
		} catch (ZipException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The caller owns the returned ZipFile and must close it.
	 */
	public static ZipFile getZipFile(String path) throws IOException {
		return new ZipFile(path);
	}

	/**
	 * code is the HTTP status of the response.
	 */
	public interface HttpEventListener {
		void dataReceived(InputStream im, int code);

		void dataError(String msg, int code);

	}

}

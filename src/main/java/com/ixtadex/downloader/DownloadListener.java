/*
 * Callbacks for one download: the total length at start, then running byte totals, then finish or
 * error.
 */
package com.ixtadex.downloader;

public interface DownloadListener {

	void onStartDownload(long lengthInByte);

	void onProgress(long downloadedInByte);

	void onFinishDownload();

	void onError(Exception e);

}

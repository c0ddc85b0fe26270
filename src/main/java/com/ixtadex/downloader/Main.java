/*
 * Runs one download from a fixed URL into file.mp4 in the working directory and prints each
 * listener event to standard output.
 */
package com.ixtadex.downloader;

public class Main {

	public static void main(String[] args) {
		new Downloader(new DownloadListener() {

			@Override
			public void onStartDownload(long lengthInByte) {
				// Sizes are also printed in mebibytes by dividing by 2^20, so 1048576 bytes prints
				// 1.0.
				System.out
						.println("Start dowload file length (Mb)"+(lengthInByte / Math.pow(2, 20)));
				System.out.println("Start " + lengthInByte);
			}

			@Override
			public void onProgress(long downloadedInByte) {
				System.out.println("Downlaoded " + downloadedInByte);
				System.out.println("Downlaoded (Mb)"+(downloadedInByte / Math.pow(2, 20)));
			}

			@Override
			public void onFinishDownload() {
				System.out.println("Finish download");
			}

			@Override
			public void onError(Exception e) {

				e.printStackTrace();
			}

		},
				"http://media.example/videos/sample.mp4",
				"file.mp4").startDownload();
	}

}

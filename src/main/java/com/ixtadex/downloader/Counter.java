/*
 * Holds a static count starting at 2 and a per-instance value.
 */
package com.ixtadex.downloader;

public class Counter {

	static int count = 2;
	int value = 0;

}

/*
 * Drives Downloader against TestServer and records what it reports. The cases are a full download,
 * an unreachable server, and a cancel from inside the first progress callback. Each test reads the
 * events right after startDownload returns and the server closes, with no waiting.
 */
package com.ixtadex.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ixtadex.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class DownloaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Records what Downloader reports, as Main's listener prints it. */
    static class Recorder implements DownloadListener {
        /**
         * Events are kept as strings in order, so a test can compare the whole sequence at once.
         */
        final List<String> events = new ArrayList<String>();
        /**
         * Set after construction, because the recorder must exist before the Downloader it is
         * given to.
         */
        Downloader downloader;
        boolean cancelAtFirstChunk;

        @Override
        public void onStartDownload(long lengthInByte) {
            events.add("start " + lengthInByte);
        }

        @Override
        public void onProgress(long downloadedInByte) {
            events.add("progress " + downloadedInByte);
            if (cancelAtFirstChunk) {
                // Called from inside onProgress, so the test expects no further progress, finish
                // or error after the first chunk.
                downloader.cancelDownload();
            }
        }

        @Override
        public void onFinishDownload() {
            events.add("finish");
        }

        @Override
        public void onError(Exception e) {
            events.add("error");
        }
    }

    private Recorder download(String url, File file, boolean cancel) {
        Recorder recorder = new Recorder();
        recorder.cancelAtFirstChunk = cancel;
        recorder.downloader = new Downloader(recorder, url, file.getPath());
        recorder.downloader.startDownload();
        return recorder;
    }

    @Test
    public void streamsTheFileReportingLengthRunningTotalsAndFinish() throws Exception {
        byte[] body = new byte[2500];
        // With the last byte marked, a file missing its end no longer matches the body.
        body[2499] = 7;
        File file = new File(folder.getRoot(), "file.mp4");
        Recorder recorder;
        try (TestServer server = new TestServer(200, body, 5)) {
            recorder = download(server.url("/videos/sample.mp4"), file, false);
        }

        // 2500 bytes arrive as 1000, 1000 and 500, so progress totals climb to 2500. Only the
        // start, the last total and finish are fixed; the count of progress events in between is
        // not checked.
        assertEquals("start 2500", recorder.events.get(0));
        assertEquals("progress 2500", recorder.events.get(recorder.events.size() - 2));
        assertEquals("finish", recorder.events.get(recorder.events.size() - 1));
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aServerThatDoesNotAnswerIsReportedAsAnError() {
        // Nothing is expected to listen on port 9, so the connection fails and only onError is
        // reported, with no start.
        Recorder recorder = download("http://127.0.0.1:9/videos/sample.mp4", new File(folder.getRoot(), "f"), false);

        assertEquals(List.of("error"), recorder.events);
    }

    @Test
    public void aCancelStopsAndDeletesThePartialFile() throws Exception {
        File file = new File(folder.getRoot(), "file.mp4");
        Recorder recorder;
        try (TestServer server = new TestServer(200, new byte[50000], 5)) {
            recorder = download(server.url("/videos/sample.mp4"), file, true);
        }

        // The cancel in the first onProgress leaves the start and one total of 1000, the first
        // chunk, while 49 chunks remain unsent.
        assertEquals(List.of("start 50000", "progress 1000"), recorder.events);
        // A cancel also removes the partly written file.
        assertFalse(file.exists());
    }
}

/*
 * Tests Decompress.unzipUrl, which downloads a zip and extracts it under a folder, reporting
 * through a Handler on the main looper. The handler records each message's what code. The helper
 * unzipUrl returns once 302 (success, as the tests show) or 303 (error) has arrived.
 */
package com.ixtadex.fileutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixtadex.TestServer;
import com.ixtadex.fragments.tabs.AppTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DecompressTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> messages = new ArrayList<String>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Progress messages become "222:" plus the progress value from their data bundle; all
            // others record only their code.
            messages.add(msg.what == 222 ? "222:" + msg.getData().getInt("progress") : "" + msg.what);
        }
    };

    private File unzipUrl(int status, byte[] body) throws Exception {
        File target = new File(folder.getRoot(), "locale");
        try (TestServer server = new TestServer(status, body, 0)) {
            new Decompress(target + "/").unzipUrl(server.url("/profiles.zip"), null, handler);
            // Messages are posted to the main looper, which waitFor idles between checks; the wait
            // ends as soon as either final code is recorded.
            AppTestSupport.waitFor(() -> messages.contains("302") || messages.contains("303"));
        }
        return target;
    }

    @Test
    public void downloadsAndExtractsReportingStartProgressAndFinish() throws Exception {
        File target = unzipUrl(200, TestServer.zip("profiles/th", "thai", "profiles/en", "english"));

        // Progress 4 then 11: "thai" is 4 bytes and "english" 7, so the values are running totals
        // of extracted bytes.
        assertEquals(List.of("301", "222:4", "222:11", "302"), messages);
        assertEquals("thai", new String(Files.readAllBytes(new File(target, "profiles/th").toPath())));
        assertEquals("english", new String(Files.readAllBytes(new File(target, "profiles/en").toPath())));
    }

    @Test
    public void anAnswerOtherThan200IsReportedAsAnIoError() throws Exception {
        unzipUrl(404, "missing".getBytes());

        // A 404 gives only 303, with no start message.
        assertEquals(List.of("303"), messages);
    }

    @Test
    public void anEntryOutsideTheFolderStopsTheExtraction() throws Exception {
        File target = unzipUrl(200, TestServer.zip("../evil", "x", "profiles/th", "thai"));

        // "../evil" would land outside the target folder, so extraction stops with 303 before
        // writing it or the entry after it.
        assertEquals(List.of("301", "303"), messages);
        assertFalse(new File(folder.getRoot(), "evil").exists());
        assertFalse(new File(target, "profiles/th").exists());
    }
}

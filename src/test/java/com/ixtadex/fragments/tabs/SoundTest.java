/*
 * Tests for the detail's speaker buttons and for the Settings sound-pack download, with
 * Robolectric's media-player shadow standing in for audio and a local TestServer serving the pack.
 * setUp points the static sound paths at a fresh temporary folder, maps asset descriptors to
 * "asset@offset" sources, and records every MediaPlayer created, in creation order, so
 * players.get(n) is the n-th sound prepared. Before pressing, a test registers the sources it
 * expects through playable or playableFile. Download tests wait for the background worker with
 * waitFor and read the outcome from the latest dialog's message.
 */
package com.ixtadex.fragments.tabs;

import static com.ixtadex.fragments.tabs.AppTestSupport.idle;
import static com.ixtadex.fragments.tabs.AppTestSupport.open;
import static com.ixtadex.fragments.tabs.AppTestSupport.start;
import static com.ixtadex.fragments.tabs.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixtadex.TestServer;
import com.ixtadex.classifier.R;
import com.ixtadex.classifier.TabsFragmentActivity;
import com.ixtadex.utils.ApplicationConfig;
import com.ixtadex.utils.CreateFile;
import com.ixtadex.utils.SharedPrefs;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The detail's speakers and the Settings sound-pack download. Robolectric's media-player shadow
 * is the device's audio: each test tells it the sources it may play.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {

    /**
     * Stands in for external storage. Every test gets a new folder, so a pack downloaded in one
     * test is never seen by another.
     */
    @Rule
    public TemporaryFolder sdcard = new TemporaryFolder();

    /**
     * Filled by the create listener registered in setUp.
     */
    private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
    private TabsFragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        // The paths are static, so they are set again before each test to point into that test's
        // folder; the unzip folder lies inside the sound folder.
        ApplicationConfig.PATH_FILE_SOUND = sdcard.getRoot() + "/sound";
        ApplicationConfig.PATH_FILE_SOUND_ZIP = ApplicationConfig.PATH_FILE_SOUND + "/unzip";
        // An asset's descriptor is told apart by its place in the package.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        activity = start();
    }

    /**
     * Builds the key that the descriptor transform in setUp gives this asset, "asset@" plus its
     * start offset in the package. It registers the key with a duration of 100 ms and no
     * preparation delay, so the shadow can play it.
     */
    private DataSource playable(String asset) throws Exception {
        DataSource source = DataSource.toDataSource("asset@" + activity.getAssets().openFd(asset).getStartOffset());
        ShadowMediaPlayer.addMediaInfo(source, new MediaInfo(100, 0));
        return source;
    }

    /**
     * Same as playable, but for a file on disk, whose source is its path.
     */
    private static DataSource playableFile(String path) {
        DataSource source = DataSource.toDataSource(path);
        ShadowMediaPlayer.addMediaInfo(source, new MediaInfo(100, 0));
        return source;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        AppTestSupport.waitFor(done);
        // What the worker posts right after it is done runs too.
        Thread.sleep(50);
        idle();
    }

    /**
     * Returns the message text of the newest dialog, or null when no dialog has been shown since
     * the shadow was last reset.
     */
    private static String lastMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Only STARTED counts, so a player that has finished its 100 ms is no longer playing.
     */
    private static boolean playing(MediaPlayer player) {
        return shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED;
    }

    private DetailFragment openDetail(String word) throws Exception {
        return open(activity, type(activity, word), 0);
    }

    @Test
    public void aChineseReadingOfTwoPartsPlaysThemInOrder() throws Exception {
        DataSource yu = playable("soundpinyin/yu3.mp3");
        DataSource yan = playable("soundpinyin/yan2.mp3");
        DetailFragment detail = openDetail("ภาษา");

        detail.getView().findViewById(600).performClick();
        idle();
        // The first tap creates one player per syllable, in reading order, and only the first
        // starts.
        assertEquals(yu, shadowOf(players.get(0)).getDataSource());
        assertEquals(yan, shadowOf(players.get(1)).getDataSource());
        assertTrue(playing(players.get(0)));
        assertFalse(playing(players.get(1)));

        // After 150 ms the first part, 100 ms long, has completed and the second part has started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue(playing(players.get(1)));
        // At 150 ms the second part is still playing, so this tap must not create a third player.
        detail.getView().findViewById(600).performClick();
        assertEquals("a tap waits for the last part", 2, players.size());
    }

    @Test
    public void aThaiSoundPlaysFromTheAssets() throws Exception {
        DataSource phasa = playable("soundthai/phasa.mp3");

        openDetail("ภาษา").getView().findViewById(R.id.img_sound).performClick();

        assertEquals(phasa, shadowOf(players.get(0)).getDataSource());
        assertTrue(playing(players.get(0)));
    }

    private void pressSoundSetting() {
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag("setting");
        activity.findViewById(R.id.img_setting_sound).performClick();
        idle();
    }

    private void download(TestServer server) throws Exception {
        // Points the download at the test server, accepts the confirmation and waits until either
        // the completion message or the failure message is shown.
        ApplicationConfig.DOWNLOAD_SOUND_URL = server.url("/sound.zip");
        pressSoundSetting();
        assertTrue(lastMessage().startsWith("Download the Thai sound pack for version 1.0?"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> lastMessage().equals(activity.getString(R.string.download_complete))
                || lastMessage().equals(activity.getString(R.string.download_fail)));
    }

    @Test
    public void aDownloadedPackPlaysThaiSoundsThatTheAssetsLack() throws Exception {
        String extracted = ApplicationConfig.PATH_FILE_SOUND_ZIP + "/th_sound/khopkhun.mp3";
        // The archive holds a single entry, th_sound/khopkhun.mp3; closing the server after the
        // download means that later playback cannot depend on the network.
        try (TestServer server = new TestServer(200, TestServer.zip("th_sound/khopkhun.mp3", "mp3"), 0)) {
            download(server);
        }
        assertEquals(activity.getString(R.string.download_complete), lastMessage());
        // The isDownloaded flag is what later taps check before they look in the pack.
        assertTrue(SharedPrefs.getPreferenceBoolean(activity, "isDownloaded", false));
        DataSource khopkhun = playableFile(extracted);

        openDetail("ขอบคุณ").getView().findViewById(R.id.img_sound).performClick();
        assertEquals(khopkhun, shadowOf(players.get(0)).getDataSource());
        assertTrue(playing(players.get(0)));

        // Without the extracted file, the sound is taken out of the archive first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        new File(extracted).delete();
        openDetail("ขอบคุณ").getView().findViewById(R.id.img_sound).performClick();
        // The sound is extracted off the main thread, so the test waits for the second player. The
        // same source key shows it plays from the path that was extracted again.
        waitFor(() -> players.size() == 2);
        assertTrue(new File(extracted).exists());
        assertEquals(khopkhun, shadowOf(players.get(1)).getDataSource());

        pressSoundSetting();
        // After a download, the sound setting reports that version 1.0 is already present and
        // hides the positive button, so the pack cannot be downloaded twice.
        assertEquals(String.format(activity.getString(R.string.download_msg_dup), "1.0", "1.0"), lastMessage());
        assertFalse(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).isShown());
    }

    @Test
    public void aDownloadThatEndsAfterTheScreenIsRecreatedIsStillRecorded() throws Exception {
        try (TestServer server = new TestServer(200, new byte[5000], 300)) {
            ApplicationConfig.DOWNLOAD_SOUND_URL = server.url("/sound.zip");
            pressSoundSetting();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Waiting for the progress dialog ensures the download is under way before the screen
            // is recreated.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);

            // As a rotation does: the settings fragment that started the download is detached.
            activity.recreate();
            idle();
            // Preferences belong to the application, so the flag can still be read through the old
            // activity reference after recreation.
            waitFor(() -> SharedPrefs.getPreferenceBoolean(activity, "isDownloaded", false));
        }
        assertTrue(SharedPrefs.getPreferenceBoolean(activity, "isDownloaded", false));
        // The URL of the completed download is stored too.
        assertEquals(ApplicationConfig.DOWNLOAD_SOUND_URL, SharedPrefs.getPreferenceString(activity, "downloadUrl", ""));
    }

    @Test
    public void aFailedDownloadSaysSo() throws Exception {
        try (TestServer server = new TestServer(404, "not here".getBytes(), 0)) {
            download(server);
        }
        assertEquals(activity.getString(R.string.download_fail), lastMessage());

        // Nothing is expected to listen on port 9 of the loopback address, so the connection
        // itself fails. That must end in the same failure message as the 404 above.
        ApplicationConfig.DOWNLOAD_SOUND_URL = "http://127.0.0.1:9/sound.zip";
        // Clearing the old failure dialog keeps the wait below from passing on the first test's
        // message.
        ShadowDialog.reset();
        pressSoundSetting();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.getString(R.string.download_fail).equals(lastMessage()));
        assertEquals(activity.getString(R.string.download_fail), lastMessage());
        assertFalse(SharedPrefs.getPreferenceBoolean(activity, "isDownloaded", false));
    }

    @Test
    public void aMissingSoundWarnsWithTheDownloadHintUntilThePackIsDownloaded() throws Exception {
        DetailFragment detail = openDetail("ขอบคุณ");
        // A sound name that no asset has yields the plain warning at once.
        detail.playsound(new String[] {"zzz9"}, "th");
        idle();
        assertEquals("a missing Chinese sound", "No audio found!", lastMessage());

        // With no pack downloaded, a missing Thai sound shows the download hint instead.
        detail.getView().findViewById(R.id.img_sound).performClick();
        waitFor(() -> activity.getString(R.string.detail_dialog_download).equals(lastMessage()));
        assertEquals(activity.getString(R.string.detail_dialog_download), lastMessage());

        // Once the pack is marked as downloaded, the same missing sound falls back to the plain
        // warning.
        SharedPrefs.setPreference(activity, "isDownloaded", true);
        detail.getView().findViewById(R.id.img_sound).performClick();
        waitFor(() -> "No audio found!".equals(lastMessage()));
        assertEquals("No audio found!", lastMessage());
    }

    @Test
    public void dismissingTheProgressDialogCancelsAndDeletesThePartialFile() throws Exception {
        try (TestServer server = new TestServer(200, new byte[300000], 10)) {
            ApplicationConfig.DOWNLOAD_SOUND_URL = server.url("/sound.zip");
            // The partial file is named by the MD5 of the download URL and sits in the sound
            // folder.
            File partial = new File(ApplicationConfig.PATH_FILE_SOUND + "/"
                    + CreateFile.generateMd5(ApplicationConfig.DOWNLOAD_SOUND_URL));
            pressSoundSetting();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Waiting for some progress ensures that the partial file exists before the dialog is
            // dismissed.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                    && ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress() > 0);
            assertTrue(partial.exists());

            // Dismissing the dialog cancels the worker, which then deletes the partial file.
            ShadowDialog.getLatestDialog().dismiss();
            waitFor(() -> !partial.exists());
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(SharedPrefs.getPreferenceBoolean(activity, "isDownloaded", false));
        // Only plain files are counted, so folders such as unzip do not affect the count of zero.
        assertEquals(0, new File(ApplicationConfig.PATH_FILE_SOUND).listFiles(File::isFile).length);
    }
}

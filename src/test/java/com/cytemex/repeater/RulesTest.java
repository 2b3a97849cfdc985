/*
 * Checks the rules behind the app's stored history and helpers: SPUtil's history, Utils
 * navigation, time formatting, audio parsing and the one-day quiet period, and FileSizeUtil's size
 * units. Robolectric gives each test a fresh application, so the preferences behind sp start empty
 * in every test.
 */
package com.cytemex.repeater;

import static com.cytemex.repeater.AppHarness.audio;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cytemex.repeater.models.DataHolder;
import com.cytemex.repeater.utils.FileSizeUtil;
import com.cytemex.repeater.utils.SPUtil;
import com.cytemex.repeater.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Uses the same preferences name the app writes to, so a test can read back what the harness
     * opened.
     */
    private final SPUtil sp = new SPUtil(RuntimeEnvironment.getApplication(), "repeater");

    private static DataHolder entry(String path) {
        return new DataHolder(path, "", "", 1000, "00:01", path, "mp3", false, false);
    }

    @Test
    public void reopeningAFileKeepsOneEntryAndOneNowPlayingFlag() {
        AppHarness h = new AppHarness();
        String a = audio("a.mp3", 5000), b = audio("b.mp3", 5000);
        h.open(a);
        h.open(b);
        // Opening a, b, a, a leaves [a, b]: a reopened file moves to the front, newest first,
        // without a second entry.
        h.open(a);
        h.open(a);
        List<DataHolder> history = sp.getHistoryListData();
        assertEquals(Arrays.asList(a, b), h.history());
        // Only the front entry, the one opened last, has the now-playing flag.
        assertTrue(history.get(0).isCurPlaying());
        assertFalse(history.get(1).isCurPlaying());
    }

    @Test
    public void nextAndPreviousWrapAroundTheHistory() {
        // An empty history gives null in both directions.
        assertNull(Utils.getNextDataHolder(sp, "/x.mp3"));
        assertNull(Utils.getPreviousDataHolder(sp, "/x.mp3"));
        sp.setHistoryListData(Arrays.asList(entry("/a.mp3"), entry("/b.mp3"), entry("/c.mp3")));
        // With [a, b, c], next of c and previous of a wrap around the ends.
        assertEquals("/b.mp3", Utils.getNextDataHolder(sp, "/a.mp3").getAbs_path());
        assertEquals("/a.mp3", Utils.getNextDataHolder(sp, "/c.mp3").getAbs_path());
        assertEquals("/c.mp3", Utils.getPreviousDataHolder(sp, "/a.mp3").getAbs_path());
        assertEquals("/b.mp3", Utils.getPreviousDataHolder(sp, "/c.mp3").getAbs_path());
        // A path not in the history gives the first entry as next and the last entry as previous.
        assertEquals("/a.mp3", Utils.getNextDataHolder(sp, "/gone.mp3").getAbs_path());
        assertEquals("/c.mp3", Utils.getPreviousDataHolder(sp, "/gone.mp3").getAbs_path());
    }

    @Test
    public void formatTimeWritesMinutesAndSeconds() {
        // With true the argument is seconds, and 6000 s gives 100:00, so minutes never roll into
        // hours.
        assertEquals("00:00", Utils.formatTime(0, true));
        assertEquals("01:01", Utils.formatTime(61, true));
        assertEquals("100:00", Utils.formatTime(6000, true));
        // With false the argument is milliseconds and the fraction is dropped: 61500 ms gives
        // 01:01.
        assertEquals("01:01", Utils.formatTime(61500, false));
    }

    @Test
    public void parseAudioFileGivesEveryKey() {
        String path = audio("Talk.MP3", 61001);
        Map<String, String> info = Utils.parseAudioFile(path);
        assertEquals("Talk.MP3", info.get("name"));
        assertEquals(path, info.get("file_path"));
        assertEquals("2.00KB", info.get("file_size"));
        assertEquals("61001", info.get("duration"));
        // Yet 61001 ms shows as 01:02 here, counting the extra millisecond as a whole second.
        assertEquals("01:02", info.get("time_span"));
        // The type is lower-cased, while the name keeps its case.
        assertEquals("mp3", info.get("file_type"));
        assertEquals(Utils.transferLongToDate("yyyy-MM-dd HH:mm:ss", new File(path).lastModified()), info.get("create_time"));
    }

    @Test
    public void quietPeriodLastsOneDayFromTheInstallDate() {
        Utils.saveInstallData(sp);
        assertTrue(Utils.isDuringSpecificTime(sp, "main_bottom_banner"));
        assertTrue(Utils.isDuringSpecificTime(sp, "share_button"));
        assertFalse(Utils.isDuringSpecificTime(sp, "unknown"));
        // 86400000 ms is one day, so an install date one day and one second ago ends the period.
        sp.setInstallDate(System.currentTimeMillis() - 86400000L - 1000);
        assertFalse(Utils.isDuringSpecificTime(sp, "main_bottom_banner"));
    }

    @Test
    public void fileSizesUseTheFittingUnit() throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sizes");
        dir.mkdirs();
        // A missing path gives 0B, without decimals.
        assertEquals("0B", FileSizeUtil.getAutoFileOrFilesSize(new File(dir, "none").getPath()));
        write(new File(dir, "small"), 500);
        assertEquals("500.00B", FileSizeUtil.getAutoFileOrFilesSize(new File(dir, "small").getPath()));
        write(new File(dir, "big"), 1536 * 1024);
        assertEquals("1.50MB", FileSizeUtil.getAutoFileOrFilesSize(new File(dir, "big").getPath()));
        // A folder sums its files: 1572864 + 500 bytes still rounds to 1.50MB.
        assertEquals("1.50MB", FileSizeUtil.getAutoFileOrFilesSize(dir.getPath()));
        // Rewriting small to 1536 bytes and deleting big leaves 1536 bytes in all, which is
        // 1.50KB.
        write(new File(dir, "small"), 1536);
        new File(dir, "big").delete();
        assertEquals("1.50KB", FileSizeUtil.getAutoFileOrFilesSize(dir.getPath()));
    }

    private static void write(File file, int bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    @Test
    public void emptyHistoryIsANewModifiableList() {
        // An empty store gives a new list on each call, and adding to that list stores nothing.
        List<DataHolder> first = sp.getHistoryListData();
        assertTrue(first.isEmpty());
        first.add(entry("/a.mp3"));
        assertTrue(sp.getHistoryListData().isEmpty());
        // The play-mode count defaults to 1.
        assertEquals(1, sp.getPlayModeCount());
    }
}

package com.cytemex.repeater.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.widget.Toast;

import com.cytemex.repeater.models.DataHolder;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Static helpers shared by the screens.
 */
public class Utils {
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final long ONE_DAY = 24L * 60 * 60 * 1000;
    /** Taps closer together than this count as one. */
    private static final long FAST_CLICK_INTERVAL = 500;
    /** The current privacy policy is in force from this date on. */
    private static final String NEW_POLICY_DATE = "2021-01-01 00:00:00";
    /** How long after the install date each key stays quiet (no banner, no share item). */
    private static final Map<String, Long> QUIET_PERIODS = new HashMap<>();

    static {
        QUIET_PERIODS.put("main_bottom_banner", ONE_DAY);
        QUIET_PERIODS.put("share_button", ONE_DAY);
    }

    private static long lastClickTime = -FAST_CLICK_INTERVAL;

    public static void popShortShow(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void popLongShow(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** Playback speed can be set from Android 6.0 (API 23) on. */
    public static boolean targetVerDayu23() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** "1.2x" gives 1.2f. */
    public static float getSpeedFromString(String speed) {
        return Float.parseFloat(speed.replace("x", ""));
    }

    /** The index of the string in the array, -1 when absent. */
    public static int indexOf(String[] array, String value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * "mm:ss", minutes not capped at 59. isSeconds tells whether time is in seconds or in
     * milliseconds.
     */
    public static String formatTime(int time, boolean isSeconds) {
        int seconds = isSeconds ? time : time / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** The details of an audio file that the player and the lists show. */
    public static Map<String, String> parseAudioFile(String path) {
        File file = new File(path);
        Map<String, String> map = new HashMap<>();
        map.put("name", file.getName());
        map.put("file_size", FileSizeUtil.getAutoFileOrFilesSize(path));
        map.put("file_path", path);
        map.put("create_time", transferLongToDate(DATE_FORMAT, file.lastModified()));
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            int duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)); // 单位毫秒
            int seconds = duration % 1000 != 0 ? duration / 1000 + 1 : duration / 1000;
            map.put("duration", String.valueOf(duration));
            map.put("time_span", formatTime(seconds, true));
        } finally {
            try {
                mmr.release();
            } catch (IOException ignored) {
            }
        }
        String name = file.getName();
        map.put("file_type", name.substring(name.lastIndexOf(".") + 1).toLowerCase(Locale.ROOT));
        return map;
    }

    /** The stored history's entry after path, wrapping to the first; the first when path is not listed. */
    public static DataHolder getNextDataHolder(SPUtil spUtil, String path) {
        List<DataHolder> list = spUtil.getHistoryListData();
        if (list.isEmpty()) {
            return null;
        }
        return list.get((indexOf(list, path) + 1) % list.size());
    }

    /** The stored history's entry before path, wrapping to the last; the last when path is not listed. */
    public static DataHolder getPreviousDataHolder(SPUtil spUtil, String path) {
        List<DataHolder> list = spUtil.getHistoryListData();
        if (list.isEmpty()) {
            return null;
        }
        int index = indexOf(list, path);
        return list.get(index <= 0 ? list.size() - 1 : index - 1);
    }

    private static int indexOf(List<DataHolder> list, String path) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAbs_path().equals(path)) {
                return i;
            }
        }
        return -1;
    }

    /** The app's own folder on external storage, ending with "/". */
    public static String getStorageDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Repeater/";
    }

    public static boolean renameFile(String dir, String oldName, String newName) {
        return new File(dir + oldName).renameTo(new File(dir + newName));
    }

    public static String getCurTime() {
        return transferLongToDate(DATE_FORMAT, System.currentTimeMillis());
    }

    public static String transferLongToDate(String format, long millis) {
        return new SimpleDateFormat(format, Locale.US).format(new Date(millis));
    }

    public static void saveInstallData(SPUtil spUtil) {
        spUtil.setInstallDate(System.currentTimeMillis());
    }

    /** True while the key's quiet period since the install date lasts; false for an unknown key. */
    public static boolean isDuringSpecificTime(SPUtil spUtil, String key) {
        Long period = QUIET_PERIODS.get(key);
        return period != null && System.currentTimeMillis() - spUtil.getInstallDate() < period;
    }

    public static boolean isUseNewPolicy() {
        try {
            return System.currentTimeMillis() >= new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(NEW_POLICY_DATE).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getFileNameWithNoSuffix(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** A stored path back as a plain file path: percent-escapes are decoded. */
    public static String restorePath(String path) {
        return Uri.decode(path);
    }

    /** Oldest first. */
    public static class ComparatorByLastModified implements Comparator<File> {
        @Override
        public int compare(File a, File b) {
            return Long.compare(a.lastModified(), b.lastModified());
        }
    }
}

package com.cytemex.repeater;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Environment;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytemex.repeater.models.DataHolder;
import com.cytemex.repeater.utils.SPUtil;
import com.cytemex.repeater.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Does the host's part of a start under Robolectric: the application, a real MusicService handed
 * to bindService, and MainActivity through onResume. Also makes audio files that the media shadows
 * know.
 */
public class AppHarness {
    public final Application app = RuntimeEnvironment.getApplication();
    public final MusicService service;
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    public AppHarness() {
        try {
            Field lastClick = Utils.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, -1000);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.onBind(new Intent(app, MusicService.class)));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper's clock on by ms, so that the timer, playback and delayed posts move. */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** An audio file under external storage whose duration the media shadows report. */
    public static String audio(String name, int durationMs) {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String path = file.getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        return path;
    }

    public <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /** Opens a file on the player the way the playlist hands one over. */
    public void open(String path) {
        activity.onFragmentInteraction(Uri.parse(path));
        idle();
    }

    /** Taps a view once the fast-double-click guard has passed. */
    public static void tap(View view) {
        idleFor(600);
        view.performClick();
        idle();
    }

    /** Taps the positive button of the app's latest dialog. */
    public static void confirm() {
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos));
    }

    public static <T extends View> T find(View root, Class<T> type) {
        return type.cast(first(root, type::isInstance));
    }

    /** The shown TextView below root with exactly this text, or null. */
    public static TextView findText(View root, String text) {
        return (TextView) first(root, v -> v instanceof TextView && v.isShown()
                && ((TextView) v).getText().toString().equals(text));
    }

    private static View first(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = first(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static boolean shows(View root, String text) {
        return findText(root, text) != null;
    }

    /** The stored history's paths, in stored order. */
    public List<String> history() {
        List<String> paths = new ArrayList<>();
        for (DataHolder d : new SPUtil(app, "repeater").getHistoryListData()) {
            paths.add(d.getAbs_path());
        }
        return paths;
    }

    /** The service's MediaPlayer. */
    public MediaPlayer player() {
        try {
            Field f = MusicService.class.getDeclaredField("player");
            f.setAccessible(true);
            return (MediaPlayer) f.get(service);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

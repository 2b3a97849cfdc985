/*
 * Owns a single MediaPlayer that clients drive through the MusicControl binder. play resets the
 * player to a new file and starts it. It also starts a progress loop on the main thread that
 * reposts itself every 100 ms with the duration and position. stopTimer, a new play or onDestroy
 * ends that loop. Broadcasts are limited to this app's package, and the chosen speed lives in the
 * service, so it carries over to later files.
 */
package com.cytemex.repeater;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.cytemex.repeater.models.MusicInterface;
import com.cytemex.repeater.utils.Utils;

import java.io.IOException;

/**
 * Plays one file at a time. While the progress timer runs it broadcasts the position every 100 ms
 * ("com.cytemex.repeater.msg"), and it broadcasts the end of a file
 * ("com.cytemex.repeater.music_completed"); Fragment1's LocationReceiver follows both.
 */
public class MusicService extends Service {
    private static final String TAG = "MusicService";
    private static final int TIMER_INTERVAL = 100;

    private MediaPlayer player;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The playback speed, kept for the files played after it is set. */
    float speed = 1.0f;

    /**
     * Reposts itself after each send. play removes any pending run before posting, so loops do not
     * pile up.
     */
    private final Runnable timer = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent("com.cytemex.repeater.msg");
            intent.putExtra("duration", player.getDuration());
            intent.putExtra("currentPosition", player.getCurrentPosition());
            send(intent);
            handler.postDelayed(this, TIMER_INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                send(new Intent("com.cytemex.repeater.music_completed"));
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MusicControl();
    }

    @Override
    public void onDestroy() {
        // The timer is removed before release so no pending run reads a released player.
        handler.removeCallbacks(timer);
        player.release();
        super.onDestroy();
    }

    private void send(Intent intent) {
        // Setting the package keeps the broadcast inside this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void applySpeed() {
        if (Utils.targetVerDayu23()) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    public class MusicControl extends Binder implements MusicInterface {

        @Override
        public void play(String path) {
            // Any running progress loop is stopped first. If preparing fails, the method returns
            // with the loop stopped and nothing playing.
            handler.removeCallbacks(timer);
            try {
                player.reset();
                player.setDataSource(path);
                player.prepare();
            } catch (IOException e) {
                Log.e(TAG, "cannot play " + path, e);
                return;
            }
            player.start();
            // Applied after start so the new file plays at the kept speed; below API 23 applySpeed
            // does nothing and playback stays at normal speed.
            applySpeed();
            handler.post(timer);
        }

        @Override
        public void pause() {
            player.pause();
        }

        @Override
        public void continuePlay() {
            player.start();
            applySpeed();
        }

        @Override
        public void stop() {
            player.stop();
        }

        @Override
        public void seekTo(int ms) {
            player.seekTo(ms);
        }

        @Override
        public void setSpeed(float newSpeed) {
            speed = newSpeed;
            // On a paused player, new playback params would start it: they wait for continuePlay.
            if (player.isPlaying()) {
                applySpeed();
            }
        }

        @Override
        public boolean isPlaying() {
            return player.isPlaying();
        }

        @Override
        public void stopTimer() {
            handler.removeCallbacks(timer);
        }
    }
}

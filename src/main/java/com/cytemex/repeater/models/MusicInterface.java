package com.cytemex.repeater.models;

/**
 * What Fragment1 calls on MusicService's binder.
 */
public interface MusicInterface {
    void play(String path);

    void pause();

    void continuePlay();

    void stop();

    void seekTo(int ms);

    void setSpeed(float speed);

    boolean isPlaying();

    void stopTimer();
}

/*
 * Stand-in for the zlw recorder library's RecordConfig, which no registry here serves.
 * It keeps the settings that MainActivity.initRecord gives it.
 */
package com.zlw.main.recorderlib.recorder;

public class RecordConfig {

    public enum RecordFormat {
        MP3, WAV, PCM
    }

    private int sampleRate = 16000;
    private int encodingConfig;

    public RecordConfig setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public RecordConfig setEncodingConfig(int encodingConfig) {
        this.encodingConfig = encodingConfig;
        return this;
    }
}

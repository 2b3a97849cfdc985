/*
 * Stand-in for the zlw recorder library's result listener, which no registry here serves.
 */
package com.zlw.main.recorderlib.recorder.listener;

import java.io.File;

public interface RecordResultListener {
    void onResult(File result);
}

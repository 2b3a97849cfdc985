package com.cytemex.repeater.models;

/**
 * MainActivity's call into the settings tab.
 */
public interface ToFragment4Listener {
    void updatePlayModeText();
}

package com.cytemex.repeater.models;

/**
 * MainActivity's calls into the player tab.
 */
public interface ToFragment1Listener {
    void updateInfo(String filename);

    void updateModeIcon();

    boolean dismissPopPickerView();
}

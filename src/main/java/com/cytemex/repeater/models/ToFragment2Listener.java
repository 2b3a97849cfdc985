package com.cytemex.repeater.models;

/**
 * MainActivity's calls into the playlist tab.
 */
public interface ToFragment2Listener {
    void updateListView();

    boolean cancelEditStatus();
}

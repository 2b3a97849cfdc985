/*
 * Stand-in for the pickerview library's dismiss listener, which no registry here serves.
 */
package com.airsaid.pickerviewlibrary.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}

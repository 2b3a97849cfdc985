/*
 * Moves the label sideways with the finger, clamped to the seek bar's track. The label's position
 * is turned into a time in milliseconds and written into Fragment1's A or B fields. All public
 * fields must be set before the first touch, and the label dims while held.
 */
package com.cytemex.repeater.utils;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cytemex.repeater.Fragment1;

/**
 * Drags an A or B marker label along the seek bar and keeps Fragment1's marker in step with it.
 */
public class OnClickEffectTouchListener implements View.OnTouchListener {
    public SeekBar seekbar;
    public int target; // 1: A点, 2: B点
    public TextView textView;
    public int totalDuration; // 毫秒
    public Fragment1 fragment1;
    private float lastRawX;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                textView.setAlpha(0.5f);
                return true;
            case MotionEvent.ACTION_MOVE:
                float usualWidth = seekbar.getWidth() - seekbar.getPaddingStart() - seekbar.getPaddingEnd(); //进度条从头到尾可用的宽度
                float startX = seekbar.getX();
                // The finger's sideways change since the last event moves the label, clamped
                // between the bar's x and that x plus the track width.
                float x = Math.max(startX, Math.min(startX + usualWidth, textView.getX() + event.getRawX() - lastRawX));
                lastRawX = event.getRawX();
                textView.setX(x);
                // Example: a 1000 px track, the label 250 px in and a 60000 ms file give 15000 ms,
                // labelled 00:16 since the label adds one second.
                int progress = usualWidth > 0 ? (int) ((x - startX) / usualWidth * totalDuration) : 0;
                if (target == 1) {
                    fragment1.A_x = x;
                    fragment1.A_progress = progress;
                    textView.setText(" \n" + Utils.formatTime((progress / 1000) + 1, true) + "\nA\n|");
                } else {
                    fragment1.B_x = x;
                    fragment1.B_progress = progress;
                    textView.setText(Utils.formatTime((progress / 1000) + 1, true) + "\nB\n|\n|");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                textView.setAlpha(1.0f);
                return true;
            default:
                return false;
        }
    }
}

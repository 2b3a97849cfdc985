package com.cytemex.repeater.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The layouts' image buttons: shows the press image while pressed and the rest image after.
 * With no press image set it keeps its one image.
 */
public class MyImageView extends ImageView {
    private int srcId;
    private int pressId;

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSrcId(int srcId) {
        this.srcId = srcId;
    }

    public void setPressId(int pressId) {
        this.pressId = pressId;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pressId != 0 && isClickable()) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                setImageResource(pressId);
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && srcId != 0) {
                setImageResource(srcId);
            }
        }
        return super.onTouchEvent(event);
    }
}

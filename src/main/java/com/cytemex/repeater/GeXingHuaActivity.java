/*
 * Personalization screen with two on/off toggles whose states are kept as booleans in the shared
 * "repeater" SPUtil store. On creation, each toggle's image is set from its stored flag. A tap
 * reads the stored flag, flips it, and swaps the image to match. The back image simply closes the
 * screen.
 */
package com.cytemex.repeater;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cytemex.repeater.utils.SPUtil;

public class GeXingHuaActivity extends Activity {
    private ImageView mBtn1;
    private ImageView mBtn2;
    private ImageView mBack;
    /**
     * Created in onCreate before any toggle is read.
     */
    public SPUtil spUtil = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gexinghua);
        spUtil = new SPUtil(this, "repeater");

        mBtn1 = findViewById(R.id.btn1);
        // The starting image comes from the stored flag, so the toggle shows the last saved state.
        if(!spUtil.getBtn1()) {
            mBtn1.setBackgroundResource(R.drawable.toggle_off);
        } else {
            mBtn1.setBackgroundResource(R.drawable.toggle_on);
        }
        mBtn1.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The stored flag, not the image, decides the new state, and both are
                        // written in the same branch so they cannot drift apart.
                        if(!spUtil.getBtn1()) {
                            mBtn1.setBackgroundResource(R.drawable.toggle_on);
                            spUtil.setBtn1(true);
                        } else {
                            mBtn1.setBackgroundResource(R.drawable.toggle_off);
                            spUtil.setBtn1(false);
                        }
                    }
                }
        );

        mBtn2 = findViewById(R.id.btn2);
        // Same read-on-create and flip-on-tap pattern as the first toggle, using the second stored
        // flag.
        if(!spUtil.getBtn2()) {
            mBtn2.setBackgroundResource(R.drawable.toggle_off);
        } else {
            mBtn2.setBackgroundResource(R.drawable.toggle_on);
        }
        mBtn2.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!spUtil.getBtn2()) {
                            mBtn2.setBackgroundResource(R.drawable.toggle_on);
                            spUtil.setBtn2(true);
                        } else {
                            mBtn2.setBackgroundResource(R.drawable.toggle_off);
                            spUtil.setBtn2(false);
                        }
                    }
                }
        );

        mBack = findViewById(R.id.back);
        mBack.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closing returns to the screen that opened this one; the settings are
                        // already saved on each tap.
                        finish();
                    }
                }
        );

    }
}

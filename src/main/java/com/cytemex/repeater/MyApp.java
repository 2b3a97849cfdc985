package com.cytemex.repeater;

import android.app.Application;

import com.cytemex.repeater.csj.TTAdManagerHolder;

/**
 * The application: it starts the ad SDK and hands out the running instance.
 */
public class MyApp extends Application {
    private static MyApp instance;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        TTAdManagerHolder.init(this);
    }
}

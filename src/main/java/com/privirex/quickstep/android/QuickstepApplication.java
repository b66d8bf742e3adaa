/*
 * Initialises the ImageLoader singleton with its default configuration when the process starts,
 * before any activity runs, so image loads from any screen find it ready.
 */
package com.privirex.quickstep.android;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Initialises ImageLoader once, before any screen displays an image.
 */
public class QuickstepApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}

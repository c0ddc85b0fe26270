package com.ixtadex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixtadex.classifier.TabsFragmentActivity;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * Starts the app as a user opens it and lets its posted work run.
 */
public class AppTestSupport {

    public static TabsFragmentActivity start() {
        // On a device Android makes the app's data folder; DictionnaryDB copies its file there.
        new File("/data/data/com.ixtadex.classifier/databases").mkdirs();
        TabsFragmentActivity activity = Robolectric.buildActivity(TabsFragmentActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

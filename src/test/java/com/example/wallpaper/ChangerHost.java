package com.example.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;

import com.example.wallpaper.Services.WallpaperChanger;
import com.example.wallpaper.utils.ShearedPreferenceHelper;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Test helper for the changer's tests: starts the Pexels stand-in, takes the application and the
 * changer's preferences, and plays the system's part in running the changer.
 */
public abstract class ChangerHost {
    protected Application app;
    protected ShearedPreferenceHelper prefs;

    @Before
    public void startPexels() throws Exception {
        Host.startPexels();
        app = RuntimeEnvironment.getApplication();
        prefs = new ShearedPreferenceHelper(app, "WallpaperAutomaticChanger");
    }

    /** Runs the service that the app started, as the system would. */
    static void run(Intent started) {
        assertEquals(WallpaperChanger.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(WallpaperChanger.class, started).create().startCommand(0, 1);
    }

    static ShadowAlarmManager alarms(Application app) {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    static boolean wallpaperSet() {
        return shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).getBitmap(WallpaperManager.FLAG_SYSTEM) != null;
    }
}

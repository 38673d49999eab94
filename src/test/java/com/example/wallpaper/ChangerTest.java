/*
 * Runs the WallpaperChanger service, AlarmReceiver and BootCompleteReceiver by hand under
 * Robolectric, with ChangerHost playing the system: running the service an intent asks for, firing
 * scheduled alarms and checking the set wallpaper. The stored preferences carry the state between
 * these pieces: the feature flag, theme, interval text and the position of the last photo shown,
 * which each tick advances. Alarm counts are checked as well as intervals, so a leftover alarm
 * from an earlier run would show up.
 */
package com.example.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.wallpaper.Services.WallpaperChanger;
import com.example.wallpaper.receivers.AlarmReceiver;
import com.example.wallpaper.receivers.BootCompleteReceiver;
import com.example.wallpaper.utils.ShearedPreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The changer after boot and on each alarm, and the rules the changer rests on. */
@RunWith(RobolectricTestRunner.class)
public class ChangerTest extends ChangerHost {
    private void startChanger() throws Exception {
        // Both extras at once: fetch the theme's photos and schedule the alarm; the first photo is
        // set right away, leaving position "1".
        run(new Intent(app, WallpaperChanger.class).putExtra("themeChanged", true).putExtra("durationChanged", true));
        Host.waitFor(() -> wallpaperSet() && prefs.getPosition().equals("1"));
    }

    @Test
    public void alarmTickSetsTheNextPhotoWhileOnAndWrapsAtTheEnd() throws Exception {
        prefs.changeFeatureState("true");
        startChanger();
        // One alarm tick moves on to the second photo.
        alarms(app).fireAlarm(alarms(app).peekNextScheduledAlarm());
        Host.waitFor(() -> prefs.getPosition().equals("2"));

        // Nature gives 50 photos a fetch; the last one (index 49) is shown, then it wraps to the first.
        prefs.setPosition("49");
        new AlarmReceiver().onReceive(app, new Intent());
        assertEquals("50", prefs.getPosition());
        // Position 50 is past the last index, so this tick wraps and counts the first photo as
        // "1".
        new AlarmReceiver().onReceive(app, new Intent());
        assertEquals("1", prefs.getPosition());

        // With the feature off, a tick changes nothing.
        prefs.changeFeatureState("false");
        new AlarmReceiver().onReceive(app, new Intent());
        assertEquals("1", prefs.getPosition());
    }

    @Test
    public void aThemeWithNoPhotosLeavesWallpaperAndPosition() throws Exception {
        prefs.changeFeatureState("true");
        prefs.setTheme("zebracorn");
        // No photos for this theme: after a full second of looper runs, position stays "0" and no
        // wallpaper is set.
        run(new Intent(app, WallpaperChanger.class).putExtra("themeChanged", true));
        long end = System.currentTimeMillis() + 1000;
        Host.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals("0", prefs.getPosition());
        assertFalse(wallpaperSet());
    }

    @Test
    public void afterBootTheChangerStartsAgainAtTheStoredInterval() throws Exception {
        // Feature still off, so boot starts nothing.
        new BootCompleteReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());

        prefs.changeFeatureState("true");
        prefs.setDuration("30 min");
        // The locked-boot broadcast is ignored; only the normal boot completion restarts the
        // service.
        new BootCompleteReceiver().onReceive(app, new Intent("android.intent.action.LOCKED_BOOT_COMPLETED"));
        assertNull(shadowOf(app).getNextStartedService());
        new BootCompleteReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(app).getNextStartedService();
        assertTrue(started.hasExtra("restartAfterBoot"));
        run(started);
        // One repeating alarm at 30 × 60 × 1000 = 1,800,000 ms.
        assertEquals(1, alarms(app).getScheduledAlarms().size());
        assertEquals(30 * 60 * 1000, alarms(app).peekNextScheduledAlarm().getIntervalMs());

        // The first tick comes at once and sets a photo of the stored theme.
        alarms(app).fireAlarm(alarms(app).peekNextScheduledAlarm());
        Host.waitFor(() -> wallpaperSet() && prefs.getPosition().equals("1"));
    }

    @Test
    public void intervalTableInMinutes() {
        // Each duration text maps to minutes, e.g. "5 Hours" to 300, so 18,000,000 ms; each run
        // with durationChanged replaces the earlier alarm, keeping one scheduled.
        String[] durations = {"5 min", "30 min", "1 Hour", "5 Hours", "10 Hours", "1 Day", "2 Days"};
        int[] minutes = {5, 30, 60, 300, 600, 1440, 5};
        for (int i = 0; i < durations.length; i++) {
            prefs.setDuration(durations[i]);
            run(new Intent(app, WallpaperChanger.class).putExtra("durationChanged", true));
            assertEquals(1, alarms(app).getScheduledAlarms().size());
            assertEquals(durations[i], minutes[i] * 60 * 1000L, alarms(app).peekNextScheduledAlarm().getIntervalMs());
        }
    }

    @Test
    public void preferencesAreStoredAsStrings() {
        // Defaults on a fresh file: feature off, Nature, 1 Hour, position "0".
        assertFalse(prefs.isFeatureOn());
        assertEquals("Nature", prefs.getTheme());
        assertEquals("1 Hour", prefs.getDuration());
        assertEquals("0", prefs.getPosition());

        prefs.setPosition("9");
        prefs.setTheme("City");
        // Only lowercase "true" turns the feature on; after "TRUE" a second helper still reads it
        // as off.
        prefs.changeFeatureState("TRUE");
        prefs.nextNbInteractions();
        prefs.nextSetAsClicks();
        prefs.nextSetAsClicks();
        // A second helper on the same file reads what the first wrote: theme City, position "0",
        // one interaction and two set-as clicks.
        ShearedPreferenceHelper other = new ShearedPreferenceHelper(app, "WallpaperAutomaticChanger");
        assertEquals("City", other.getTheme());
        assertEquals("0", other.getPosition());
        assertFalse(other.isFeatureOn());
        assertEquals("1", other.getNbInteractions());
        assertEquals("2", other.getSetAsClicks());
        // Writes from either helper reach the other.
        other.changeFeatureState("true");
        assertTrue(prefs.isFeatureOn());
    }
}

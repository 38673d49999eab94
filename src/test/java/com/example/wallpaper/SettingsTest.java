/*
 * Drives SettingsActivity under Robolectric and checks how its switch and two spinners write the
 * shared preferences and start, reschedule or stop WallpaperChanger, with ChangerHost running each
 * started service as the system would. The switch turns on only after a rewarded video; closing
 * the video without reward, or failing to load it offline, puts the switch back off. Picking a
 * theme resets the position and starts the changer with themeChanged; picking an interval starts
 * it with durationChanged; switching off cancels the alarm and stops the service.
 */
package com.example.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;

import com.example.wallpaper.activities.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The settings screen and the changer it turns on, changes and turns off. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ChangerHost {
    /**
     * Spinner entries as text, in adapter order.
     */
    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add(spinner.getItemAtPosition(i).toString());
        }
        return items;
    }

    /** Selects an item as a user would and returns a copy of the start it made, as the system takes one. */
    private Intent choose(SettingsActivity activity, int spinnerId, String item) {
        Spinner spinner = activity.findViewById(spinnerId);
        // indexOf gives -1 for an unknown item, so the item must be one of the spinner's own
        // entries.
        int position = items(spinner).indexOf(item);
        spinner.setSelection(position);
        return new Intent(shadowOf(app).getNextStartedService());
    }

    @Test
    public void screenOpensFromMenuAndDrawerAndShowsStoredValues() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The options menu's Settings item opens SettingsActivity.
        shadowOf(main).clickMenuItem(R.id.Settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A tap on the drawer's row opens settings and leaves Random the checked row.
        NavigationView drawer = main.findViewById(R.id.nav_view);
        ArrayList<View> rows = new ArrayList<>();
        drawer.findViewsWithText(rows, "Auto wallpaper changer", View.FIND_VIEWS_WITH_TEXT);
        ((View) rows.get(0).getParent()).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(drawer.getMenu().findItem(R.id.Random).isChecked());
        assertFalse(drawer.getMenu().findItem(R.id.New_feature).isChecked());

        // Stored feature off: switch unchecked, themec and intervalc gone.
        SettingsActivity off = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(((Switch) off.findViewById(R.id.wac)).isChecked());
        assertEquals(View.GONE, off.findViewById(R.id.themec).getVisibility());
        assertEquals(View.GONE, off.findViewById(R.id.intervalc).getVisibility());

        prefs.changeFeatureState("true");
        prefs.setTheme("City");
        prefs.setDuration("5 Hours");
        SettingsActivity on = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A short looper run lets the spinners settle on the stored values.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Spinner themes = on.findViewById(R.id.theme);
        Spinner intervals = on.findViewById(R.id.interval);
        assertTrue(((Switch) on.findViewById(R.id.wac)).isChecked());
        // Theme entries in their listed order, with the stored City and 5 Hours selected.
        assertEquals(List.of("animals", "City", "Nature", "Space"), items(themes));
        assertEquals("City", themes.getSelectedItem());
        assertEquals("5 Hours", intervals.getSelectedItem());
        assertEquals(View.VISIBLE, on.findViewById(R.id.themec).getVisibility());
        // Opening with stored values starts no service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void switchOnAfterTheRewardStartsTheChanger() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((Switch) activity.findViewById(R.id.wac)).setChecked(true);
        Host.waitFor(() -> prefs.isFeatureOn());
        assertEquals("Nature", prefs.getTheme());
        assertEquals("1 Hour", prefs.getDuration());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.themec).getVisibility());

        // Running the started service sets the first photo and schedules an hourly alarm,
        // 3,600,000 ms, aimed at AlarmReceiver.
        run(shadowOf(app).getNextStartedService());
        Host.waitFor(ChangerHost::wallpaperSet);
        assertEquals("1", prefs.getPosition());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms(app).peekNextScheduledAlarm();
        assertEquals(60 * 60 * 1000, alarm.getIntervalMs());
        assertEquals("com.example.wallpaper.receivers.AlarmReceiver",
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void closingTheVideoWithoutARewardTurnsTheSwitchBackOff() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch feature = activity.findViewById(R.id.wac);
        feature.setChecked(true);
        // Called directly: the video closes with no reward, so the check is undone, themec hides
        // and nothing starts.
        activity.onRewardedVideoAdClosed();
        assertFalse(feature.isChecked());
        assertFalse(prefs.isFeatureOn());
        assertEquals(View.GONE, activity.findViewById(R.id.themec).getVisibility());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void offlineTheAdFailsToLoadOnceAndTheSwitchGoesBackOff() {
        // Offline before the activity is built, so the ad's load fails.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Switch feature = activity.findViewById(R.id.wac);
        feature.setChecked(true);
        // Task by task, as a failed load that asks again at once would never leave the looper idle.
        for (int task = 0; task < 10 && feature.isChecked(); task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Within ten tasks the failure has turned the switch off, hidden pb and left the feature
        // off.
        assertFalse(feature.isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.pb).getVisibility());
        assertFalse(prefs.isFeatureOn());
    }

    @Test
    public void changingThemeRefetchesAndChangingIntervalReschedules() throws Exception {
        prefs.changeFeatureState("true");
        // A nonzero position shows that a theme change resets it.
        prefs.setPosition("7");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // Choosing Space stores it, resets position to "0" and starts the changer with
        // themeChanged only.
        Intent started = choose(activity, R.id.theme, "Space");
        assertEquals("Space", prefs.getTheme());
        assertEquals("0", prefs.getPosition());
        assertTrue(started.getBooleanExtra("themeChanged", false));
        assertFalse(started.hasExtra("durationChanged"));
        // Running it fetches Space photos and shows the first, so position becomes "1".
        run(started);
        Host.waitFor(ChangerHost::wallpaperSet);
        assertEquals("1", prefs.getPosition());

        // Interval changes start the changer with durationChanged only; after 30 min then 5 min a
        // single alarm remains at 5 × 60 × 1000 = 300,000 ms, so each run replaces the earlier
        // one.
        run(choose(activity, R.id.interval, "30 min"));
        Intent interval = choose(activity, R.id.interval, "5 min");
        assertEquals("5 min", prefs.getDuration());
        assertFalse(interval.hasExtra("themeChanged"));
        run(interval);
        assertEquals(1, alarms(app).getScheduledAlarms().size());
        assertEquals(5 * 60 * 1000, alarms(app).peekNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void switchOffCancelsTheAlarmAndStopsTheService() {
        prefs.changeFeatureState("true");
        prefs.setPosition("5");
        // An alarm is scheduled first so switching off has one to cancel.
        new com.example.wallpaper.receivers.AlarmReceiver().setAlarm(app, 60);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((Switch) activity.findViewById(R.id.wac)).setChecked(false);
        assertFalse(prefs.isFeatureOn());
        assertEquals("0", prefs.getPosition());
        assertTrue(alarms(app).getScheduledAlarms().isEmpty());
        assertNotNull(shadowOf(app).getNextStoppedService());
        assertEquals(View.GONE, activity.findViewById(R.id.themec).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.intervalc).getVisibility());
    }
}

/*
 * Launches the app from SplashScreen, checks that it hands over to MainActivity and finishes, then
 * builds MainActivity from the intent the splash started and waits for the first page of photos to
 * be laid out.
 */
package com.example.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.example.wallpaper.activities.SplashScreen;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** The launcher's slogan slides in, then MainActivity opens and the splash finishes. */
    @Test
    public void splashOpensMainActivityWhenTheSloganHasSlidIn() throws Exception {
        Host.startPexels();
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        // 1100 ms of looper time lets the slogan animation end, so the splash starts MainActivity
        // and finishes itself.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        XRecyclerView grid = main.findViewById(R.id.nav);
        // A count of 51 could come before layout; more than one laid-out child and a nonzero
        // height show the grid on screen.
        Host.waitFor(() -> grid.getAdapter().getItemCount() == 51 && grid.getChildCount() > 1);
        assertTrue(grid.getHeight() > 0);
        // Prints a one-line summary of the screen to the test output.
        System.out.println("Screen: toolbar \"" + toolbar.getTitle() + "\", " + grid.getAdapter().getItemCount()
                + " photos in the grid, " + grid.getChildCount() + " laid out in " + grid.getWidth() + "x" + grid.getHeight()
                + " px, progress bar " + (main.findViewById(R.id.pb).getVisibility() == View.VISIBLE ? "showing" : "hidden"));
    }
}

/*
 * Opens FullScreenActivity as the grid does, with ImageURL and ImageId extras for photo 1005 on
 * the local Pexels server, and checks the image load, the banner toggle and "set as wallpaper".
 * Set-as takes one of two routes by whether Pictures/WallyP/image_1005.jpg exists: a stored file
 * is set at once, otherwise a DownloadManager request is queued and the wallpaper is set only when
 * the completion broadcast arrives. The test plays the download's part with store(), which copies
 * the server's bytes into that file. Without storage permission or network, no request is made.
 */
package com.example.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.example.wallpaper.activities.FullScreenActivity;
import com.example.wallpaper.utils.ShearedPreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** The full-screen view and "set as wallpaper". */
@RunWith(RobolectricTestRunner.class)
public class FullScreenTest {
    private String url;
    private File stored;

    @Before
    public void startPexels() throws Exception {
        url = Host.startPexels() + "/images/1005.jpg";
        // The name the app saves under and looks for, in the same image_<id>.jpg form the
        // Downloaded list reads.
        stored = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "WallyP/image_1005.jpg");
    }

    private FullScreenActivity open(boolean permitted) {
        // Without the grant the activity must ask for both storage permissions instead of
        // downloading.
        if (permitted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenActivity.class)
                .putExtra("ImageURL", url).putExtra("ImageId", 1005);
        return Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
    }

    private void store() throws Exception {
        // mkdirs must create the folder, so store runs at most once per test.
        assertTrue(stored.getParentFile().mkdirs());
        // Fetches the image over HTTP from the server, as the download would.
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, stored.toPath());
        }
    }

    private static WallpaperManager wallpaper() {
        return WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private static int downloads(FullScreenActivity activity) {
        // Requests queued with DownloadManager; zero means set-as did not download.
        return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount();
    }

    @Test
    public void imageLoadsAndATapTogglesTheTopBanner() throws Exception {
        FullScreenActivity activity = open(false);
        ImageView image = activity.findViewById(R.id.fullScreenImageView);
        // pb going to GONE marks the end of the image load.
        Host.waitFor(() -> activity.findViewById(R.id.pb).getVisibility() == View.GONE);
        assertNotNull(image.getDrawable());

        View banner = activity.findViewById(R.id.topBanner);
        image.performClick();
        // A tap slides the top banner up by its own height; a second of looper time lets the
        // animation end before its offset is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(-banner.getHeight(), banner.getTranslationY(), 0.1);
        image.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, banner.getTranslationY(), 0.1);

        // The back button finishes the activity.
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notStoredIsDownloadedAndSetWhenTheDownloadCompletes() throws Exception {
        FullScreenActivity activity = open(true);
        activity.findViewById(R.id.set_as_background).performClick();
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Not stored: exactly one request, fetching the image URL into the stored file path.
        assertEquals(1, downloads(activity));
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals(url, shadowOf(request).getUri().toString());
        assertEquals(stored, new File(shadowOf(request).getDestination().getPath()));

        // Nothing is set until the download reports in.
        assertNull(shadowOf(wallpaper()).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The host's part: the file arrives and DownloadManager says so.
        store();
        // The completion broadcast carries download id 0; the app then sets the wallpaper from the
        // file and posts notification 455.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        Host.waitFor(() -> shadowOf(wallpaper()).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Wallpaper downloaded",
                shadowOf(shadowOf(notifications).getNotification(455)).getContentText().toString());
    }

    @Test
    public void storedIsSetAtOnceAndAsksForAnInterstitial() throws Exception {
        store();
        assertNull(shadowOf(wallpaper()).getBitmap(WallpaperManager.FLAG_SYSTEM));
        FullScreenActivity activity = open(true);
        ShearedPreferenceHelper prefs = new ShearedPreferenceHelper(activity, "WallpaperAutomaticChanger");
        activity.findViewById(R.id.set_as_background).performClick();
        // The tap counts one set-as click at once; with the file present nothing is downloaded,
        // and after the wallpaper is set the counter is back at "0".
        assertEquals("1", prefs.getSetAsClicks());
        assertEquals(0, downloads(activity));
        Host.waitFor(() -> shadowOf(wallpaper()).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        assertEquals("0", prefs.getSetAsClicks());
    }

    @Test
    public void offlineOrWithoutPermissionNothingIsDownloaded() {
        FullScreenActivity activity = open(false);
        // Without permission the tap only asks for write and read storage permissions, in that
        // order.
        activity.findViewById(R.id.set_as_background).performClick();
        assertEquals(0, downloads(activity));
        assertEquals(List.of(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        // Offline: the ncbf view is hidden first so that its showing again proves the tap put it
        // up.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity = open(true);
        View banner = activity.findViewById(R.id.ncbf);
        banner.setVisibility(View.GONE);
        activity.findViewById(R.id.set_as_background).performClick();
        assertEquals(0, downloads(activity));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertNull(shadowOf(wallpaper()).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }
}

/*
 * Shows one photo full screen from the URL and id in the starting intent and lets the user set it
 * as the wallpaper. A Set-as tap checks storage permission, then either downloads the image, which
 * the download-complete receiver later applies, or applies the stored file at once and may load an
 * interstitial ad. A no-connection banner slides in and the animator callbacks slide it back out,
 * while tapping the image toggles the top banner. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.example.wallpaper.activities;

import android.animation.Animator;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.wallpaper.GlideApp;
import com.example.wallpaper.R;
import com.example.wallpaper.utils.ConnectivityHelper;
import com.example.wallpaper.utils.DownloadHelper;
import com.example.wallpaper.utils.ShearedPreferenceHelper;
import com.example.wallpaper.utils.WallpaperChangerHelper;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class FullScreenActivity extends AppCompatActivity implements Animator.AnimatorListener {
    private DownloadManager downloadManager;// used to start a download from the list of currentictures
    /**
     * Caches whether the progress bar is visible, so showHideProgress changes visibility only when
     * the requested state differs.
     */
    private boolean pbVisible;
    private int currentImageId; // contain the ID of the current Image
    private String currentImageLink; // contain the source of the current Image

    private ProgressBar progressBar;
    private ImageView goBack;
    private TextView SetAs;// the set wallpaper button
    private TextView NoConnectionBanner;// displays message if no connection is available
    private ConnectivityManager connectivityManager;
    private ConnectivityHelper connectivityHelper;
    private DownloadHelper downloadHelper;
    private ConstraintLayout topBanner;
    /**
     * Starts true because the top banner is on screen at translation 0 when the layout opens.
     */
    private boolean bannerOn = true;

    private WallpaperChangerHelper wallpaperChangerHelper;// used ot set wallpaper from internal storage
    private BroadcastReceiver onComplete;
    private InterstitialAd mInterstitialAd;
    private ShearedPreferenceHelper mShearedPreferenceHelper;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        super.onCreate(savedInstanceState);
        // The ads SDK is initialised here, before any interstitial is built in the Set-as handler.
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        // Same preferences name as the wallpaper service; here it holds the Set-as click counter.
        mShearedPreferenceHelper = new ShearedPreferenceHelper(this, "WallpaperAutomaticChanger");

        Intent i = getIntent();
        if (i != null) {
            Log.v("in class", "fulls");
            // The intent must carry extras; getInt returns 0 for ImageId when that key is absent.
            currentImageLink = i.getExtras().getString("ImageURL");
            currentImageId = i.getExtras().getInt("ImageId");
            Log.v("ID", "" + currentImageLink);
            setContentView(R.layout.full_screen_activity);

            progressBar = findViewById(R.id.pb);
            // Records the layout's starting visibility of the bar, which stays shown until the
            // image bitmap arrives.
            pbVisible = progressBar.getVisibility() == View.VISIBLE;

            if (connectivityManager == null || connectivityHelper == null) {
                connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                connectivityHelper = new ConnectivityHelper(connectivityManager);
            }

            NoConnectionBanner = findViewById(R.id.ncbf);
            // Hidden and moved up by its own height so showNoConnectionBanner can make it visible
            // and slide it down to 0.
            NoConnectionBanner.setVisibility(View.GONE);
            NoConnectionBanner.animate().translationY(-NoConnectionBanner.getHeight()).start();

            if (!connectivityHelper.isNetworkConnected()) {
                Log.e("conection", "no");
                showNoConnectionBanner();
            }


            topBanner = findViewById(R.id.topBanner);
            goBack = findViewById(R.id.back);
            goBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            SetAs = findViewById(R.id.set_as_background);
            SetAs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When permission is missing, hasPermission asks for it and returns false, so
                    // this tap does nothing and the user must tap again once granted.
                    if (hasPermission()) {
                        // If the image is not stored yet it is downloaded, and the onComplete
                        // receiver sets the wallpaper when the download finishes; offline, only
                        // the banner is shown.
                        if (!downloadHelper.doesExists()) {
                            if (connectivityHelper.isNetworkConnected()) {
                                downloadHelper.downloadNStore(currentImageLink);
                            } else {
                                showNoConnectionBanner();
                            }
                        } else {
                            wallpaperChangerHelper.setWallpaperFromStorage(currentImageId);
                            // The click count is stored as a numeric string; once it parses to 1
                            // or more an ad is loaded and shown as soon as it arrives.
                            mShearedPreferenceHelper.nextSetAsClicks();
                            if (Integer.parseInt(mShearedPreferenceHelper.getSetAsClicks()) >= 1) {
                                mInterstitialAd = new InterstitialAd(getApplicationContext());
                                mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                                mInterstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdLoaded() {
                                        mInterstitialAd.show();
                                        // The count resets to "0" only when an ad actually loads,
                                        // so after a failed load every later tap tries again.
                                        mShearedPreferenceHelper.setAsClicks("0");
                                    }
                                });
                                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                            }

                        }
                    }
                }
            });
            // Both helpers are created after the Set-as listener is attached, but before any tap
            // can run it, since clicks are handled only after onCreate returns.
            wallpaperChangerHelper = new WallpaperChangerHelper(this);
            downloadHelper = new DownloadHelper(downloadManager, this, this,currentImageId);// used to keep track of downlaod items
            final PhotoView fullScreenImageView = findViewById(R.id.fullScreenImageView);
            fullScreenImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the image alternates the top banner between translation 0 and its
                    // own height above, with bannerOn tracking which one is current.
                    if (!bannerOn) {
                        topBanner.animate().translationY(0).start();
                        bannerOn = true;
                    } else {
                        topBanner.animate().translationY(-topBanner.getHeight()).start();
                        bannerOn = false;
                    }
                }
            });
            onComplete = new BroadcastReceiver() {
                public void onReceive(Context ctxt, Intent intent) {
                    // The download id defaults to -1 and is only logged, so every
                    // download-complete broadcast this receiver gets posts the notification and
                    // sets the wallpaper.
                    long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    Log.e("INSIDE", "" + referenceId);

                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(FullScreenActivity.this)
                            .setSmallIcon(R.drawable.ic_launcher_short)
                            .setContentTitle("Wallpy")
                            .setContentText("Wallpaper downloaded");

                    // The fixed notification id 455 means a later download replaces the earlier
                    // notification instead of adding another.
                    NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    // Builds the notification and issues it.
                    mNotifyMgr.notify(455, mBuilder.build());

                    // Applies the stored file for this activity's image id, the same call the
                    // Set-as tap makes when the file already exists.
                    wallpaperChangerHelper.setWallpaperFromStorage(currentImageId);
                }
            };
            // Registered for as long as the activity lives; onDestroy unregisters it.
            registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));


            // Shows the launcher drawable until loading ends, fits the image inside the view, and
            // caches both the original and the transformed bitmap on disk.
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.ic_launcher_short);
            requestOptions.fitCenter();
            requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);

            // Loading with the application context ties the request to the app's lifetime instead
            // of this activity's.
            GlideApp.with(getApplicationContext())
                    .asBitmap()
                    .load(currentImageLink)
                    .apply(requestOptions)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            fullScreenImageView.setImageBitmap(resource);
                            // The progress bar is hidden only here, once a bitmap is shown; if the
                            // load fails it stays visible.
                            showHideProgress(false);
                        }
                    });
        }
    }

    private void showNoConnectionBanner() {
        NoConnectionBanner.setVisibility(View.VISIBLE);
        // Waits 2000 ms, then slides down over 500 ms; this activity is the listener, so
        // onAnimationEnd starts the slide back up.
        NoConnectionBanner.animate().translationY(0).setDuration(500).setListener(this).setStartDelay(2000);
    }
    // request permission from the user to write files onto external storage
    private boolean hasPermission() {
        // Before API 23 storage permissions are granted at install time, so the check passes.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED && checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.e("Permission error", "You have permission");
                return true;
            }
            // Asks for write and read storage together under request code 1, and returns false for
            // the current tap.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(onComplete);
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Clearing the listener keeps the slide-up from calling onAnimationEnd again, which would
        // restart it without end.
        NoConnectionBanner.animate().translationY(-NoConnectionBanner.getHeight()).setDuration(200).setListener(null).setStartDelay(2000).start();
    }

    /**
     * Example: with the bar shown, showHideProgress(false) hides it and pbVisible becomes false; a
     * second call with false changes nothing.
     */
    private void showHideProgress(boolean b) {
        if (!pbVisible && b) {
            progressBar.setVisibility(View.VISIBLE);
        } else if (pbVisible && !b) {
            progressBar.setVisibility(View.GONE);
        }
        pbVisible = progressBar.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}

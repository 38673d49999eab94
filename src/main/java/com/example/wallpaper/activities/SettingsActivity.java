/*
 * Screen where the user turns automatic wallpaper changing on or off and picks a change interval
 * and a theme, all stored through ShearedPreferenceHelper under the userConfiguration name. A
 * spinner pick is written to the preferences when it differs from the stored value, and the
 * WallpaperChanger service is then started with a durationChanged or themeChanged extra. Turning
 * the switch on first loads and shows a rewarded video ad. Only the onRewarded callback calls
 * setFeatureState(true), which saves the settings and starts the service; closing the ad without a
 * reward, or a failed load, flips the switch back. Turning the switch off cancels the alarm and
 * stops the service at once.
 */
package com.example.wallpaper.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;

import com.example.wallpaper.R;
import com.example.wallpaper.Services.WallpaperChanger;
import com.example.wallpaper.utils.ShearedPreferenceHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Comparator;

public class SettingsActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, RewardedVideoAdListener {
    /**
     * Name of the preference store the helper opens, so any other code reading these settings
     * needs this same value.
     */
    public static final String userConfiguration = "WallpaperAutomaticChanger";
    private Switch featureSwitch;
    private Spinner intervalSpinner, themeSpinner;
    /**
     * One intent is reused for every spinner-driven start, which is why onItemSelected clears its
     * extras before each use.
     */
    private Intent backgroundService;
    private ShearedPreferenceHelper shearedPreferenceHelper;
    private ConstraintLayout themeItem, durationItem, featureItem;
    private ProgressBar progressBar;
    private RewardedVideoAd mRewardedVideoAd;
    private LinearLayout container;
    /**
     * Mirrors whether progressBar is visible, so showHideProgress changes visibility only on a
     * real transition.
     */
    private boolean pbVisible;
    /**
     * Set by onRewarded, then read and reset by onRewardedVideoAdClosed, so the close handler can
     * tell whether the ad earned the feature.
     */
    private boolean Rewarded=false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        container = findViewById(R.id.settingContainer);

        themeItem = findViewById(R.id.themec);
        durationItem = findViewById(R.id.intervalc);
        featureItem = findViewById(R.id.switchc);

        progressBar = findViewById(R.id.pb);
        // Forcing the flag to true makes the next call hide the bar, whatever visibility the
        // layout starts with.
        pbVisible = true;
        showHideProgress(false);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.outline_arrow_back_pc);

        backgroundService = new Intent(getApplicationContext(), WallpaperChanger.class);

        shearedPreferenceHelper = new ShearedPreferenceHelper(this, userConfiguration);
        setTitle("Settings");
        //set the switch model
        featureSwitch = findViewById(R.id.wac);
        // The switch, the option rows and the child enablement further down all start from the
        // stored feature flag.
        featureSwitch.setChecked(shearedPreferenceHelper.isFeatureOn());
        // The listener is attached after setChecked, so restoring the saved state does not start
        // the ad flow.
        featureSwitch.setOnCheckedChangeListener(this);
        animateFeatureOptions(shearedPreferenceHelper.isFeatureOn());

        //set time interval view of the model
        intervalSpinner = findViewById(R.id.interval);
        ArrayAdapter<CharSequence> intervalAdapter = ArrayAdapter.createFromResource(this,
                R.array.time_intervals, android.R.layout.simple_spinner_item);
        intervalAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // set the previous selection
        intervalSpinner.setAdapter(intervalAdapter);
        // The stored duration text is looked up among the array entries to restore the previous
        // choice.
        int intervalPosition = intervalAdapter.getPosition(shearedPreferenceHelper.getDuration());
        intervalSpinner.setSelection(intervalPosition);
        intervalSpinner.setOnItemSelectedListener(this);

        //set theme view of the model
        themeSpinner = findViewById(R.id.theme);
        ArrayAdapter<CharSequence> themeAdapter = ArrayAdapter.createFromResource(this,
                R.array.wallpaper_themes, android.R.layout.simple_spinner_item);

        // Sorting happens before getPosition, so the restored position refers to the alphabetical
        // order the user sees; for example, entries "b", "A", "c" become "A", "b", "c".
        themeAdapter.sort(new Comparator<CharSequence>() {
            @Override
            public int compare(CharSequence a, CharSequence b) {
                return a.toString().compareToIgnoreCase(b.toString());
            }
        });

        themeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // set the previous selection
        themeSpinner.setAdapter(themeAdapter);
        int themePosition = themeAdapter.getPosition(shearedPreferenceHelper.getTheme());
        themeSpinner.setSelection(themePosition);
        themeSpinner.setOnItemSelectedListener(this);


        // Enablement here goes by child index, so reordering the settings container's layout
        // changes which rows this affects.
        if (!shearedPreferenceHelper.isFeatureOn()) {
            View ll = container.getChildAt(1);
            ll.setEnabled(false);
            View ll1 = container.getChildAt(2);
            ll1.setEnabled(false);
        } else {
            View ll = container.getChildAt(1);
            ll.setEnabled(true);
            View ll1 = container.getChildAt(2);
            ll1.setEnabled(true);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow behaves like the back button.
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // handle time interval and theme changes
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        Log.v("IN", "HERE");
        // Both flags are cleared first because the intent is shared, so each start carries only
        // the flag for the spinner that changed.
        backgroundService.removeExtra("themeChanged");
        backgroundService.removeExtra("durationChanged");

        // One listener serves both spinners, and the parent's id tells which one changed.
        if (parent.getId() == intervalSpinner.getId()) {
            String duration = intervalSpinner.getSelectedItem().toString();
            // Comparing with the stored value means a selection equal to the saved one, such as
            // the one restored in onCreate, neither writes anything nor starts the service.
            if (!duration.equals(shearedPreferenceHelper.getDuration())) {
                shearedPreferenceHelper.setDuration(duration);
                backgroundService.putExtra("durationChanged", true);
                startACService(getApplicationContext(), backgroundService);
            }
        } else if (parent.getId() == themeSpinner.getId()) {
            String theme = themeSpinner.getSelectedItem().toString();
            if (!theme.equals(shearedPreferenceHelper.getTheme())) {
                shearedPreferenceHelper.setTheme(theme);
                backgroundService.putExtra("themeChanged", true);
                startACService(getApplicationContext(), backgroundService);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Both branches compare against the stored flag, so a setChecked call that matches the
        // stored state does nothing; for instance, unchecking after an unrewarded ad, while the
        // flag is still false, starts no work.
        if (isChecked && !shearedPreferenceHelper.isFeatureOn()) {
            // Enabling is deferred: the bar shows while the rewarded ad loads, and the state
            // changes only in onRewarded.
            showHideProgress(true);
            loadRewardedVideoAd();
        } else if (!isChecked && shearedPreferenceHelper.isFeatureOn()) {
            setFeatureState(false);
        }
    }

    private void loadRewardedVideoAd() {
        // A fresh instance is fetched and wired to this activity on each attempt, so the ad
        // callbacks below come back here.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        mRewardedVideoAd.loadAd("YOUR_REWARDED_VIDEO_AD_UNIT_ID",
                new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        if (mRewardedVideoAd != null) {
            // The ad is shown as soon as it loads, and the progress bar is hidden under it.
            mRewardedVideoAd.show();
            showHideProgress(false);
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
    // Without a reward the switch is turned back off; with one, only the flag is reset, so the
    // next ad starts out unrewarded.
    if (!Rewarded)
    {
        featureSwitch.setChecked(false);
        // setFeatureState(false) finds the feature still off here, so it only hides the options.
        setFeatureState(false);
    }
    else
        Rewarded=false;
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
       // The flag is set before onRewardedVideoAdClosed runs, which lets the close handler keep
       // the switch on.
       Rewarded=true;
       setFeatureState(true);

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // With no ad to watch, the progress bar hides and the switch goes back off, so the user
        // can try again later.
        showHideProgress(false);
        featureSwitch.setChecked(false);
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    /**
     * Applies a change only when it differs from the stored flag, then always syncs the options'
     * visibility with isChecked.
     */
    private void setFeatureState(boolean isChecked) {
        if (isChecked && !shearedPreferenceHelper.isFeatureOn()) {
            findViewById(R.id.themec).setEnabled(true);
            findViewById(R.id.intervalc).setEnabled(true);
            // The current spinner values are saved with the flag, so the service starts from what
            // the user sees.
            shearedPreferenceHelper.changeFeatureState("true");
            shearedPreferenceHelper.setTheme(themeSpinner.getSelectedItem().toString());
            shearedPreferenceHelper.setDuration(intervalSpinner.getSelectedItem().toString());
            // A new intent with both flags true tells the service to pick up theme and duration
            // together, independent of the shared field.
            Intent backgroundService = new Intent(getApplicationContext(), WallpaperChanger.class);
            backgroundService.putExtra("themeChanged", true);
            backgroundService.putExtra("durationChanged", true);
            startACService(getApplicationContext(), backgroundService);
        } else if (!isChecked && shearedPreferenceHelper.isFeatureOn()) {
            findViewById(R.id.themec).setEnabled(false);
            findViewById(R.id.intervalc).setEnabled(false);
            shearedPreferenceHelper.changeFeatureState("false");
            // Turning off also resets the stored position to "0" and cancels the alarm before
            // stopping the service.
            shearedPreferenceHelper.setPosition("0");
            WallpaperChanger.setOffAlarm(getApplicationContext());
            Intent backgroundService = new Intent(getApplicationContext(), WallpaperChanger.class);
            stopService(backgroundService);
        }
        animateFeatureOptions(isChecked);
    }

    /**
     * Shows or hides the theme and interval rows together, acting only when both currently have
     * the opposite visibility; if the two disagree, nothing changes.
     */
    private void animateFeatureOptions(boolean isChecked) {
        if (isChecked) {
            if (themeItem.getVisibility() == View.GONE && durationItem.getVisibility() == View.GONE) {
                themeItem.setVisibility(View.VISIBLE);
                durationItem.setVisibility(View.VISIBLE);
            }
        } else {
            if (themeItem.getVisibility() == View.VISIBLE && durationItem.getVisibility() == View.VISIBLE) {
                themeItem.setVisibility(View.GONE);
                durationItem.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Changes visibility only on a real transition, then rereads it so pbVisible matches the view.
     */
    private void showHideProgress(boolean visible) {
        if (!pbVisible && visible)
            progressBar.setVisibility(View.VISIBLE);
        else if (pbVisible && !visible)
            progressBar.setVisibility(View.GONE);

        pbVisible = progressBar.getVisibility() == View.VISIBLE;
    }


    private void startACService(Context context, Intent intent) {
        // From Android 8.0 (API 26) on, this start uses startForegroundService, after which the
        // service must call startForeground soon; older versions use startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            context.startForegroundService(intent);
        else
            context.startService(intent);
    }

}

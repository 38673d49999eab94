package com.example.wallpaper.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.wallpaper.models.PhotoList;
import com.example.wallpaper.receivers.AlarmReceiver;
import com.example.wallpaper.sync.PexelsClient;
import com.example.wallpaper.utils.ConnectivityHelper;
import com.example.wallpaper.utils.ShearedPreferenceHelper;
import com.example.wallpaper.utils.WallpaperChangerHelper;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All state is static so that the static entry points (SetNextWallpaper, sendRequest) can run from
 * outside the service instance, such as from an alarm, using whatever onCreate or earlier calls
 * left behind.
 */
public class WallpaperChanger extends Service {
    public static AlarmReceiver alarmReceiver; // used to set up alarm manager
    private static Context context;// application context of the service
    private static ShearedPreferenceHelper shearedPreferenceHelper;// used to get details from memory
    private static PhotoList photoList; // used to store recived data from callback befor start applying changes to wallpaper
    private static int lastIndex; // used to keep track of the last used photo index in the photoList
    private static int timeToWait; // used to store the choosen time in minutes by the user
    private static WallpaperChangerHelper wallpaperChangerHelper;
    private static PexelsClient client; // used to connect to the API and get pictures

    private static WallpaperManager myWallpaperManager;// used to set the desired pictures as the wallpaper

    private static ConnectivityManager connectivityManager;
    private static ConnectivityHelper connectivityHelper;

    // cancels the scheduled alarm
    public static void setOffAlarm(Context context) {
        if (alarmReceiver == null) {
            alarmReceiver = new AlarmReceiver();
        }
        alarmReceiver.cancelAlarm(context);
    }

    @Override
    public void onCreate() {
        context = getApplicationContext();
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        super.onCreate();

        connectivityHelper = new ConnectivityHelper(connectivityManager);
        wallpaperChangerHelper = new WallpaperChangerHelper(this);
        shearedPreferenceHelper = new ShearedPreferenceHelper(context, "WallpaperAutomaticChanger");
        // The position is stored as a string. parseInt throws NumberFormatException if the stored
        // value is not a plain integer.
        lastIndex = Integer.parseInt(shearedPreferenceHelper.getPosition());
        alarmReceiver = new AlarmReceiver();
        // On API 26 and above this puts the service in the foreground with a notification.
        // onStartCommand repeats it on every start.
        startForeground();
    }

    //function used to turn the selected duration time to a int equeivelent of minuts
    private void setTimeToWait(String duration) {
        switch (duration) {
            case "5 min":
                timeToWait = 5;
                break;
            case "30 min":
                timeToWait = 30;
                break;
            case "1 Hour":
                timeToWait = 60;
                break;
            case "5 Hours":
                timeToWait = 60 * 5;
                break;
            case "10 Hours":
                timeToWait = 60 * 10;
                break;
            case "1 Day":
                timeToWait = 60 * 24;
                break;
            default:
                timeToWait = 5;
                break;
        }
    }

    // used to connect to the server and get back theme based photos
    private static void sendRequest(String currentTheme, final Context context) {
        // This can run before onCreate when reached through SetNextWallpaper, so the connectivity
        // objects are built from the given context.
        if (connectivityManager == null || connectivityHelper == null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityHelper = new ConnectivityHelper(connectivityManager);
        }
        // With no network it returns silently. The previous photo list and wallpaper stay as they
        // are, and nothing here retries.
        if (!connectivityHelper.isNetworkConnected()) {
            return;
        }
        // Built once and reused by every later request.
        if (client == null) {
            client = ServiceGenerator.createService(PexelsClient.class, context);
        }
        Call<PhotoList> data =
                client.getResult(currentTheme, 1, 50);

        data.enqueue(new Callback<PhotoList>() {
            @Override
            public void onResponse(Call<PhotoList> call, Response<PhotoList> response) {
                // Only a successful response replaces the list, and it then applies a wallpaper
                // straight away. Error responses and failures leave the old list and change
                // nothing.
                if (response.isSuccessful()) {
                    PhotoList photos = response.body();
                    setPhotoList(photos);
                    SetNextWallpaper(context);
                }
            }

            @Override
            public void onFailure(Call<PhotoList> call, Throwable t) {

            }
        });
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground();
        // START_STICKY restarts can deliver a null intent, so the extras are read only when one is
        // present.
        if (intent != null) {
            // A theme change fetches a new list, and its callback applies the next wallpaper. The
            // stored position is not reset here.
            if (intent.hasExtra("themeChanged")) {
                if (intent.getBooleanExtra("themeChanged", false)) {
                    Log.v("Service state :", "started with different theme " + shearedPreferenceHelper.getTheme());
                    sendRequest(shearedPreferenceHelper.getTheme(), context);
                }
            }
            // No alarm survives a reboot, so a restart after boot schedules it again at the stored
            // interval, as a duration change does.
            if (intent.hasExtra("restartAfterBoot")) {
                intent.putExtra("durationChanged", true);
            }
            if (intent.hasExtra("durationChanged")) {
                if (intent.getBooleanExtra("durationChanged", false)) {
                    Log.v("Service state :", "setting duration to " + shearedPreferenceHelper.getDuration());
                    setTimeToWait(shearedPreferenceHelper.getDuration());
                    // The alarm is cancelled first so that only one alarm remains, at the new
                    // interval in minutes.
                    alarmReceiver.cancelAlarm(this);
                    alarmReceiver.setAlarm(this, timeToWait);
                }
            }
        }
        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // function used to set the next wallpapper availble based on the currentIndex value saved in the tracker
    public static void SetNextWallpaper(Context context) {
        if (shearedPreferenceHelper == null) {
            shearedPreferenceHelper = new ShearedPreferenceHelper(context, "WallpaperAutomaticChanger");
        }
        if (photoList == null) {
            sendRequest(shearedPreferenceHelper.getTheme(), context);
            return;
        }
        // A theme with no photos leaves the wallpaper and the position as they are, and the next
        // tick asks for its photos again.
        if (photoList.getPhotos().isEmpty()) {
            photoList = null;
            return;
        }
        lastIndex = Integer.parseInt(shearedPreferenceHelper.getPosition());
        // The position wraps past the last index. With 50 photos, positions 0 to 49 are shown in
        // turn, and 50 wraps to 0.
        if (lastIndex >= photoList.getPhotos().size()) {
            lastIndex = 0;
        }
        setWallpaperFromNet(getCurrentImageLink(), context);
        // The position is saved as the next index to use. It is saved as soon as the image load is
        // started, not when the wallpaper is actually set, because loading is asynchronous.
        shearedPreferenceHelper.setPosition(String.valueOf(++lastIndex));
    }

    // used to set image from a url to the wallpaper using bitmap
    public static void setWallpaperFromNet(final String link, final Context context) {
        myWallpaperManager = WallpaperManager.getInstance(context);
        Glide.with(context)
                .asBitmap()
                .load(link)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // An IOException while setting the bitmap is logged, not retried; the next
                        // tick tries the next photo.
                        try {
                            myWallpaperManager.setBitmap(resource);
                        } catch (IOException e) {
                            Log.e("Service state :", "wallpaper not set from " + link, e);
                        }
                    }
                });
    }


    // returns the src of an image using the index
    private static String getCurrentImageLink() {
        // Relies on lastIndex having just been bounded by SetNextWallpaper.
        return photoList.getPhotos().get(lastIndex).getSrc().getPortrait();
    }

    // used to deliver the response after retrofit finish it's call
    public static void setPhotoList(final PhotoList photoList) {
        WallpaperChanger.photoList = photoList;
    }


    // runs the service in the foreground with a notification
    private void startForeground() {
        // Below API 26 no channel is created and the service is not moved to the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "Wallpy_auto_changer";
            String channelName = "Wallpaper automatic changer";
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
            Notification notification = new NotificationCompat.Builder(this, channelId)
                    .setContentTitle("WALLPY")
                    .setContentText("Wallpaper automatic changer service")
                    .build();
            // The fixed id 1 means repeated calls update the same notification.
            startForeground(1, notification);
        }
    }
}

/*
 * Schedules a repeating wake-up alarm that broadcasts back to this receiver. On each broadcast, it
 * advances WallpaperChanger to the next wallpaper, but only while the automatic changer preference
 * is on. setAlarm and cancelAlarm build the same explicit intent with request code 0, so the
 * PendingIntent built for cancelling matches the scheduled one and the alarm can be removed.
 */
package com.example.wallpaper.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.example.wallpaper.Services.WallpaperChanger;
import com.example.wallpaper.utils.ShearedPreferenceHelper;

public class AlarmReceiver extends BroadcastReceiver
{


    @Override
    public void onReceive(Context context, Intent arg1)
    {
        ShearedPreferenceHelper shearedPreferenceHelper=new ShearedPreferenceHelper(context,"WallpaperAutomaticChanger");
        // The preference is re-read on every alarm, so switching the feature off stops wallpaper
        // changes even while the alarm is still registered.
        if(shearedPreferenceHelper.isFeatureOn()){
            WallpaperChanger.SetNextWallpaper(context);
            Log.v("ALARM","IN");
        }
    }

    public void setAlarm(Context context,int interval)
    {
        AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, AlarmReceiver.class);
        // For an interval of 30 minutes, the repeat period is 30 * 60 * 1000 = 1,800,000 ms, and
        // the first trigger is due at the current time.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
        // interval is given in minutes
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                interval * 60 * 1000, pi);
    }

    public void cancelAlarm(Context context)
    {
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }
}

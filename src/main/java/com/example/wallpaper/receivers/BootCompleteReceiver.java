/*
 * After the device finishes booting, starts the WallpaperChanger service again if the automatic
 * changer preference is on and the service is not already among the running services. From Android
 * O onward, the service is started with startForegroundService, because background apps may not
 * start services with plain startService there.
 */
package com.example.wallpaper.receivers;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.example.wallpaper.Services.WallpaperChanger;
import com.example.wallpaper.utils.ShearedPreferenceHelper;

public class BootCompleteReceiver extends BroadcastReceiver {

    private ShearedPreferenceHelper shearedPreferenceHelper;

    @Override
    public void onReceive(Context context, Intent arg1) {

        shearedPreferenceHelper=new ShearedPreferenceHelper(context,"WallpaperAutomaticChanger");
            // Only the boot-completed action goes on; any other broadcast delivered here is
            // ignored.
            if (arg1.getAction().equals("android.intent.action.BOOT_COMPLETED"))
            {
                    if (shearedPreferenceHelper.isFeatureOn()) {
                        if (!isServiceRunning(WallpaperChanger.class,context)){
                            Intent intent_service = new Intent(context, WallpaperChanger.class);
                            // The extra's value is empty, so only the presence of the
                            // "restartAfterBoot" key carries information to the service.
                            intent_service.putExtra("restartAfterBoot","");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                context.startForegroundService(intent_service);
                            }else{
                                context.startService(intent_service);
                            }
                        }
                    }
            }
    }
    /**
     * Asks ActivityManager for all running services, with Integer.MAX_VALUE meaning no cap on the
     * count. It returns true on the first entry whose class name equals the given class's fully
     * qualified name.
     */
    private boolean isServiceRunning(Class<?> serviceClass,Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}

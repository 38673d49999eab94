/*
 * Sets the system wallpaper from an image already saved by id under the app's Pictures folder. It
 * shows a toast, then decodes and applies the file on a new background thread, so the caller
 * returns at once.
 */
package com.example.wallpaper.utils;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.example.wallpaper.interfaces.Constants;

import java.io.File;
import java.io.IOException;

public class WallpaperChangerHelper {

    private WallpaperManager myWallpaperManager;
    private Context context;

    public WallpaperChangerHelper(Context context) {
        this.context = context;
    }

    public void setWallpaperFromStorage(final int imageId){
        Toast.makeText(context, "Wallpaper will be set shortly", Toast.LENGTH_LONG).show();

        myWallpaperManager = WallpaperManager.getInstance(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This path must match the one DownloadHelper saves to, or the file is never
                    // found.
                    File file = new File((Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)), Constants.APP_DOWNLOAD_DIRECTORY+"/image_"+imageId+".jpg");
                    // If the file is missing, only a log line is written and the wallpaper is left
                    // unchanged.
                    if (file.exists() && file.isFile())
                    {
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        myWallpaperManager.setBitmap(bitmap);
                    }
                    else
                    {
                        Log.v("EXIST","NONONONO");
                    }
                } catch (IOException | OutOfMemoryError e) {
                }
            }
        }).start();
    }
}

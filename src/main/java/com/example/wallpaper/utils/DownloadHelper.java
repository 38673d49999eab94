/*
 * Downloads a wallpaper through the system DownloadManager into the public Pictures folder, naming
 * the file from the image id, and lets callers check whether that file is already there. The path
 * built in downloadNStore and doesExists must stay identical to the one WallpaperChangerHelper
 * reads when it sets the saved image as the wallpaper.
 */
package com.example.wallpaper.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.example.wallpaper.interfaces.Constants;

import java.io.File;

public class DownloadHelper {

    private DownloadManager downloadManager;
    private Context context;
    private Activity activity;
    private int imageId;

    public DownloadHelper(DownloadManager downloadManager, Context context, Activity activity,int imageId) {
        this.downloadManager = downloadManager;
        this.context = context;
        this.activity=activity;
        this.imageId=imageId;
    }

    public void downloadNStore(String imgURL) {
        File image = new File((Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)), Constants.APP_DOWNLOAD_DIRECTORY+"/image_"+imageId+".jpg");
        // When the file already exists, nothing is enqueued and no toast appears, so repeated taps
        // for the same id cause only one download.
        if (image.exists() && image.isFile()) {
            Log.v("EXISTS ","YES");
        } else {
            Uri image_uri = Uri.parse(imgURL);
            Log.v("EXISTS ","NO");
            DownloadManager.Request request = new DownloadManager.Request(image_uri);
            // Both mobile and Wi-Fi networks are allowed, and roaming is allowed too.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setAllowedOverRoaming(true);
            // The system notification stays visible during the download and after it completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setTitle("Wallpy");
            request.setDescription("Downloading HD Wallpaper");
            request.setVisibleInDownloadsUi(true);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, Constants.APP_DOWNLOAD_DIRECTORY+"/image_"+imageId+".jpg");
            Log.v("dow to ", Environment.DIRECTORY_PICTURES);
            // enqueue returns right away while the system service fetches the file, so doesExists
            // may still return false until the download finishes.
            downloadManager.enqueue(request);
            Toast.makeText(context, "Downloading wallpaper...", Toast.LENGTH_SHORT).show();
        }
    }
    public boolean doesExists(){
        File image = new File((Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)), Constants.APP_DOWNLOAD_DIRECTORY+"/image_"+imageId+".jpg");
        return image.exists() && image.isFile();
    }
}

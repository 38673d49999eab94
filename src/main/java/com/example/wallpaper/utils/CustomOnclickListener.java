/*
 * Click handler for photo list items. Tapping the picture view opens FullScreenActivity with the
 * photo's portrait URL and id, looked up in the shared list at the index the view holder reports.
 * Clicks on the back view do nothing.
 */
package com.example.wallpaper.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.example.wallpaper.R;
import com.example.wallpaper.activities.FullScreenActivity;
import com.example.wallpaper.adapters.PhotoListAdapter;
import com.example.wallpaper.models.Photo;

import java.util.List;

public class CustomOnclickListener implements View.OnClickListener{

    private Context context;
    private List<Photo> photoList;
    private int photoOffset;
    private PhotoListAdapter.MViewHolder holder;

    public CustomOnclickListener(Context context, List<Photo> photoList, PhotoListAdapter.MViewHolder holder) {
        this.context = context;
        this.photoList = photoList;
        this.holder=holder;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                break;
            case R.id.item_picture:
                showFullScreenImage();
                break;
        }
    }

    private void showFullScreenImage()
    {
        // The list index is taken from getItemViewType(), so the holder's view type must equal the
        // photo's position in photoList. A value of -1 means there is no item and the click is
        // ignored.
        photoOffset=holder.getItemViewType();
        if(photoOffset==-1)
            return;
        holder.imgHolder.buildDrawingCache();
        holder.imgHolder.getDrawingCache(true);
        String strUrl = photoList.get(photoOffset).getSrc().getPortrait();
        int imageId=photoList.get(photoOffset).getId();
        Intent intent = new Intent(context, FullScreenActivity.class);
        // The extra keys "ImageURL" and "ImageId" must match the keys FullScreenActivity reads.
        intent.putExtra("ImageURL",strUrl);
        intent.putExtra("ImageId",imageId);
        context.startActivity(intent);
    }
}

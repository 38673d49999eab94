/*
 * Pairs a position offset with the ImageView that shows a photo.
 */
package com.example.wallpaper.utils;

import android.widget.ImageView;

public class CustomViewHolder {

    private int offset;
    private ImageView photo;
}

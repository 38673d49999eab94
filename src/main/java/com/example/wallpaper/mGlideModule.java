/*
 * Lets Glide's annotation processor find this app module and generate its API.
 */
package com.example.wallpaper;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class mGlideModule extends AppGlideModule {
}

package android.app.wallpaper;

/**
 * Host set-up, not part of the app: Robolectric 4.18.1's own WallpaperManager shadow names this
 * API 36 class, which the SDK 35 framework jar lacks, so WallpaperManager can't even load without
 * an empty class of this name on the class path.
 */
public class WallpaperDescription {
}

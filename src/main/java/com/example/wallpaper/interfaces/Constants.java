/*
 * Holds shared configuration values: the Pexels API key and base URL, the page size for search
 * results, ad unit and app identifiers, and the folder name under Pictures where downloaded images
 * are saved.
 */
package com.example.wallpaper.interfaces;

public interface Constants {
    final static String Test = "ca-app-pub-3940256099942544/6300978111";
    final static String PEXELS_API_KEY="YOUR_PEXELS_API_KEY";
    final static String BASE_API_URL = "https://api.pexels.com";
    /**
     * Passed as the per_page query value, so each search asks for up to 51 photos on one page.
     */
    final static int PER_PAGE_RESULTS = 51;
    final static String ADS_ID_BANNER = "YOUR_ADMOB_BANNER_AD_UNIT_ID";
    final static String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    final static String ADS_ID_VID_REWARD = "YOUR_ADMOB_REWARDED_AD_UNIT_ID";
    final static String ADS_ID_INTERS = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
    /**
     * DownloadHelper and WallpaperChangerHelper append "/image_" + id + ".jpg" to this; for
     * example, id 42 gives "/WallyP//image_42.jpg" under the public Pictures directory.
     */
    final static String APP_DOWNLOAD_DIRECTORY = "/WallyP/";
}

package com.example.wallpaper.models;

/**
 * The image links of a photo; the app shows the portrait one.
 */
public class Src {
    private String portrait;

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }
}

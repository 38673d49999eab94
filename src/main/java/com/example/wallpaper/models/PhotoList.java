package com.example.wallpaper.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of Pexels results. next_page is only present while a later page exists.
 */
public class PhotoList {
    private List<Photo> photos;
    @SerializedName("next_page")
    private String nextPage;

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public String getNextPage() {
        return nextPage;
    }
}

package com.example.wallpaper.models;

/**
 * One photo of a Pexels page, as Gson reads it.
 */
public class Photo {
    private int id;
    private String url;
    private Src src;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Src getSrc() {
        return src;
    }

    public void setSrc(Src src) {
        this.src = src;
    }
}

package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A video or live video: its title, thumbnail photo and address.
 */
public class GalleryItem {
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("photo")
    private String photo;
    @Expose
    @SerializedName("url")
    private String url;

    public String getTitle() {
        return title;
    }

    public String getPhoto() {
        return photo;
    }

    public String getUrl() {
        return url;
    }
}

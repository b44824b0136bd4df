/*
 * Wraps the video list reply. getStatus returns the nullable Boolean as parsed, null when "Status"
 * is missing, and getResponse returns the GalleryItem list, or null when "Response" is absent.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for a list of GalleryItem (videos and live videos).
 */
public class GalleryListResponse {
    @Expose
    @SerializedName("Status")
    private Boolean status;
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("Response")
    private List<GalleryItem> response = null;

    public Boolean getStatus() {
        return status;
    }

    public List<GalleryItem> getResponse() {
        return response;
    }
}

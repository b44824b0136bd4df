/*
 * Maps the Status/Message/Response answer carrying the video gallery's categories, with getters
 * for the status flag and the list.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for the video gallery's categories.
 */
public class VideoCategoryResponse {
    @Expose
    @SerializedName("Status")
    private Boolean status;
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("Response")
    private List<VideoCategory> response = null;

    public Boolean getStatus() {
        return status;
    }

    public List<VideoCategory> getResponse() {
        return response;
    }
}

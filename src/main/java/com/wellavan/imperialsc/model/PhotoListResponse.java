/*
 * Maps the Status/Message/Response answer for one category's photos, with a getter for the status
 * flag and one for the list.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for the photos of one gallery category.
 */
public class PhotoListResponse {
    @Expose
    @SerializedName("Status")
    private Boolean status;
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("Response")
    private List<Photo> response = null;

    public Boolean getStatus() {
        return status;
    }

    public List<Photo> getResponse() {
        return response;
    }
}

/*
 * Maps a Status/Message/Response answer whose "Response" is a single string rather than an object
 * or list.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * "Response" here is one String (an HTML page).
 */
public class SimpleResponse {
    @Expose
    @SerializedName("Status")
    private Boolean status;
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("Response")
    private String response;

    public Boolean getStatus() {
        return status;
    }

    public String getResponse() {
        return response;
    }
}

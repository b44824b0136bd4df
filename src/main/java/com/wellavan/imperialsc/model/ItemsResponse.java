package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for a list of TokenMessage. The fields stay null when their keys are absent.
 */
public class ItemsResponse {
    @Expose
    @SerializedName("Status")
    private Boolean status;
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("Response")
    private List<TokenMessage> response = null;

    public List<TokenMessage> getResponse() {
        return response;
    }

    public Boolean getStatus() {
        return status;
    }
}

/*
 * Gson reads the Status, Message and Response keys. Response holds a list of AskedQuestion items.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for the questions a student has asked.
 */
public class ClassListResponse {
    @Expose
    @SerializedName("Status")
    private Boolean status;
    @Expose
    @SerializedName("Message")
    private String message;
    /**
     * The list stays null when the JSON has no "Response" key.
     */
    @Expose
    @SerializedName("Response")
    private List<AskedQuestion> response = null;

    public Boolean getStatus() {
        return status;
    }

    public List<AskedQuestion> getResponse() {
        return response;
    }
}

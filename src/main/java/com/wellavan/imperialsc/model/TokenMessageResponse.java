/*
 * Maps the Status/Message/Response answer carrying device tokens and messages, with getters for
 * the status flag, the message text and the list.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for the device tokens to notify after an answer is saved.
 */
public class TokenMessageResponse {
    @Expose
    @SerializedName("Status")
    private Boolean status;
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("Response")
    private List<TokenMessage> response = null;

    public Boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<TokenMessage> getResponse() {
        return response;
    }
}

/*
 * Gson envelope for a chat list: a Status flag, a Message string and a Response list of
 * ChatMessage entries.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChatResponse {
    @Expose
    @SerializedName("Status")
    private Boolean status;
    @Expose
    @SerializedName("Message")
    private String message;
    /**
     * Stays null when the JSON has no Response key, so callers get null rather than an empty list.
     */
    @Expose
    @SerializedName("Response")
    private List<ChatMessage> response = null;

    public List<ChatMessage> getResponse() {
        return response;
    }

    /**
     * A boxed Boolean that is null when Status is missing.
     */
    public Boolean getStatus() {
        return status;
    }
}

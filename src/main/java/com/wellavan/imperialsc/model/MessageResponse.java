/*
 * Gson envelope for Message rows: a Status flag, a Response list and a string under the "Message"
 * key. That string is separate from the Message item type.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageResponse {
    @Expose
    @SerializedName("Status")
    private Boolean status;
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("Response")
    private List<Message> response = null;

    public List<Message> getResponse() {
        return response;
    }

    public Boolean getStatus() {
        return status;
    }
}

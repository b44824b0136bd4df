/*
 * Holds one notice as read from JSON, with type, message, time and status all kept as text and
 * exposed through getters only.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A notice sent to the signed-in user.
 */
public class Notification {
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("msg_time")
    private String msgTime;
    /**
     * A String taken from the notice's own status key, separate from the Boolean "Status" that the
     * reply wrappers carry.
     */
    @Expose
    @SerializedName("status")
    private String status;

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public String getStatus() {
        return status;
    }
}

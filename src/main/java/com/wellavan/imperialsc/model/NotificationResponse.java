package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for a user's notices; "Response" is read through getNotifications.
 */
public class NotificationResponse {
    @Expose
    @SerializedName("Status")
    private Boolean status;
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("Response")
    private List<Notification> response = null;

    /**
     * True only when "Status" is true; false when it is false or absent.
     */
    public boolean isSuccess() {
        return Boolean.TRUE.equals(status);
    }

    public List<Notification> getNotifications() {
        return response;
    }
}

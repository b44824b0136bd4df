package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for the students a notification can be sent to; read through getStudents.
 */
public class RecipientListResponse {
    @Expose
    @SerializedName("Status")
    private Boolean status;
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("Response")
    private List<NotificationRecipient> response = null;

    /**
     * True only when "Status" is true; false when it is false or absent.
     */
    public boolean isSuccess() {
        return Boolean.TRUE.equals(status);
    }

    public String getMessage() {
        return message;
    }

    public List<NotificationRecipient> getStudents() {
        return response;
    }
}

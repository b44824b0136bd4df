/*
 * Gson reads the Status, Message and Response keys. Callers read the flag and the day list through
 * the getters.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for one student's attendance days; "Response" is read through getAttendance.
 */
public class AttendanceResponse {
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
    private List<AttendanceRecord> response = null;

    public Boolean getStatus() {
        return status;
    }

    public List<AttendanceRecord> getAttendance() {
        return response;
    }
}

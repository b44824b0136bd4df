package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One day of a student's attendance: the date (yyyy-MM-dd) and its status.
 */
public class AttendanceRecord {
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("status")
    private String status;

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }
}

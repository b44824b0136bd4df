/*
 * Wraps the calendar reply. getStatus returns the nullable Boolean as parsed, so a missing key
 * shows up as null rather than false, and getResponse gives the CalendarEvent list, or null when
 * "Response" is absent.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for the calendar's events and holidays.
 */
public class EventListResponse {
    @Expose
    @SerializedName("Status")
    private Boolean status;
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("Response")
    private List<CalendarEvent> response = null;

    public Boolean getStatus() {
        return status;
    }

    public List<CalendarEvent> getResponse() {
        return response;
    }
}

/*
 * Gson envelope holding AttendanceSummary entries under Response, with a Status flag and a
 * message. getData is a second name for getResponse, and isSuccess gives a status check that
 * tolerates null.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EntriesResponse {
    @Expose
    @SerializedName("Status")
    private Boolean status;
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("Response")
    private List<AttendanceSummary> response = null;

    public List<AttendanceSummary> getResponse() {
        return response;
    }

    public Boolean getStatus() {
        return status;
    }

    /**
     * Boolean.TRUE.equals treats a null or false status as failure without unboxing, so it cannot
     * throw.
     */
    public boolean isSuccess() {
        return Boolean.TRUE.equals(status);
    }

    /**
     * Returns the same list object as getResponse.
     */
    public List<AttendanceSummary> getData() {
        return response;
    }
}

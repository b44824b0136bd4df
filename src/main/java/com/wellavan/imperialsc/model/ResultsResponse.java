/*
 * Gson envelope whose Response holds EmployeeAttendance records, beside a Status flag and a
 * Message string.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultsResponse {

    @Expose
    @SerializedName("Status")
    private Boolean status;
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("Response")
    private List<EmployeeAttendance> response = null;

    public List<EmployeeAttendance> getResponse() {
        return response;
    }

    /**
     * A boxed Boolean that may be null when the Status key is absent.
     */
    public Boolean getStatus() {
        return status;
    }
}

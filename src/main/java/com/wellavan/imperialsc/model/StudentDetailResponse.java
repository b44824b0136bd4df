/*
 * Gson envelope whose Response is one StudentProfile. getData returns the same object as
 * getResponse, and isSuccess checks Status without unboxing.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentDetailResponse {
    @Expose
    @SerializedName("Status")
    private Boolean status;
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("Response")
    private StudentProfile response;

    public Boolean getStatus() {
        return status;
    }

    public StudentProfile getResponse() {
        return response;
    }

    /**
     * A missing or false Status gives false.
     */
    public boolean isSuccess() {
        return Boolean.TRUE.equals(status);
    }

    public StudentProfile getData() {
        return response;
    }
}

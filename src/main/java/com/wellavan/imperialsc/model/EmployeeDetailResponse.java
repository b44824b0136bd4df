package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * "Response" here is a single EmployeeProfile, not a list. getData and getResponse return the same
 * object.
 */
public class EmployeeDetailResponse {
    @Expose
    @SerializedName("Status")
    private Boolean status;
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("Response")
    private EmployeeProfile response;

    public Boolean getStatus() {
        return status;
    }

    /**
     * True only when "Status" is true; false when it is false or absent.
     */
    public boolean isSuccess() {
        return Boolean.TRUE.equals(status);
    }

    public EmployeeProfile getResponse() {
        return response;
    }

    public EmployeeProfile getData() {
        return response;
    }
}

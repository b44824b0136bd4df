package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for a list of EmploymentType (employment types).
 */
public class EmploymentTypeListResponse {
    @Expose
    @SerializedName("Status")
    private Boolean status;
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("Response")
    private List<EmploymentType> response = null;

    /**
     * True only when "Status" is true; false when it is false or absent.
     */
    public boolean isSuccess() {
        return Boolean.TRUE.equals(status);
    }

    public String getMessage() {
        return message;
    }

    public List<EmploymentType> getData() {
        return response;
    }
}

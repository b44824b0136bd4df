/*
 * Wraps a staff-list reply. getStatus returns the raw nullable Boolean, which is null when
 * "Status" is missing, and getResponse returns the Employee list, or null when "Response" is
 * absent.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for a list of Employee.
 */
public class EmployeeListResponse {
    @Expose
    @SerializedName("Status")
    private Boolean status;
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("Response")
    private List<Employee> response = null;

    public Boolean getStatus() {
        return status;
    }

    public List<Employee> getResponse() {
        return response;
    }
}

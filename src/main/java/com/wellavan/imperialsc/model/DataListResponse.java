package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for a list of ClassSection. getData and getResponse return the same list.
 */
public class DataListResponse {
    @Expose
    @SerializedName("Status")
    private Boolean status;
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("Response")
    private List<ClassSection> response = null;

    public Boolean getStatus() {
        return status;
    }

    /**
     * True only when "Status" is true; false when it is false or absent.
     */
    public boolean isSuccess() {
        return Boolean.TRUE.equals(status);
    }

    public String getMessage() {
        return message;
    }

    public List<ClassSection> getResponse() {
        return response;
    }

    public List<ClassSection> getData() {
        return response;
    }
}

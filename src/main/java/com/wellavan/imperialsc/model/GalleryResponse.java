package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for the students of a class section with their attendance on one date.
 */
public class GalleryResponse {
    @Expose
    @SerializedName("Status")
    private Boolean status;
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("Response")
    private List<StudentAttendance> response = null;

    /**
     * True only when "Status" is true; false when it is false or absent.
     */
    public boolean isSuccess() {
        return Boolean.TRUE.equals(status);
    }

    public List<StudentAttendance> getData() {
        return response;
    }
}

/*
 * Maps the Status/Message/Response answer of the profile request, where "Response" is one object
 * read into a StudentProfile.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * "Response" here is the signed-in student's StudentProfile, not a list.
 */
public class ProfileResponse {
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
}

/*
 * Gson envelope listing Student rows under Response, with a Status flag and a Message string.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StudentResponse {

    @Expose
    @SerializedName("Status")
    private Boolean status;
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("Response")
    private List<Student> response = null;

    public Boolean getStatus() {
        return status;
    }

    public List<Student> getResponse() {
        return response;
    }
}

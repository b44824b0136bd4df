/*
 * Gson envelope for a list of designations: Status flag, Message text and a Response list of
 * Designation objects.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DesignationResponse {
    @Expose
    @SerializedName("Status")
    private Boolean status;
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("Response")
    private List<Designation> response = null;

    public List<Designation> getResponse() {
        return response;
    }

    public Boolean getStatus() {
        return status;
    }
}

/*
 * Gson envelope listing House entries under Response, with Status and Message. getData mirrors
 * getResponse, and isSuccess checks the status without failing on null.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HouseResponse {
    @Expose
    @SerializedName("Status")
    private Boolean status;
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("Response")
    private List<House> response = null;

    public List<House> getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public Boolean getStatus() {
        return status;
    }

    /**
     * Only a true Status gives true. For example, {"Status":true} yields true, while a missing
     * Status yields false.
     */
    public boolean isSuccess() {
        return Boolean.TRUE.equals(status);
    }

    public List<House> getData() {
        return response;
    }
}

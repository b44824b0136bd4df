/*
 * Gson envelope whose Response is a single StudentSession object rather than a list. It also holds
 * a Status flag and Message text, each with a getter.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DetailResponse {
    @Expose
    @SerializedName("Status")
    private Boolean status;
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("Response")
    private StudentSession response;

    public String getMessage() {
        return message;
    }

    public StudentSession getResponse() {
        return response;
    }

    /**
     * A boxed Boolean that is null when Status is missing, so unboxing it directly would throw.
     */
    public Boolean getStatus() {
        return status;
    }
}

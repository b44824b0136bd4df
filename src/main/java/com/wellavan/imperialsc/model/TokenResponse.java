/*
 * Gson envelope whose Response is a list of AppToken objects, alongside Status and Message.
 * getTokens returns the same list as getResponse, and isSuccess checks the flag without unboxing.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TokenResponse {
    @Expose
    @SerializedName("Status")
    private Boolean status;
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("Response")
    private ArrayList<AppToken> response;

    public ArrayList<AppToken> getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public Boolean getStatus() {
        return status;
    }

    /**
     * A null or false Status yields false; only true yields true.
     */
    public boolean isSuccess() {
        return Boolean.TRUE.equals(status);
    }

    public ArrayList<AppToken> getTokens() {
        return response;
    }
}

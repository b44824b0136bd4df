/*
 * Gson envelope whose Response is an ArrayList of TokenMessage entries, alongside a Status flag
 * and Message text.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ItemsResponse {
    @Expose
    @SerializedName("Status")
    private Boolean status;
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("Response")
    private ArrayList<TokenMessage> response = null;

    public ArrayList<TokenMessage> getResponse() {
        return response;
    }

    public Boolean getStatus() {
        return status;
    }
}

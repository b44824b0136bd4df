package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Wrapper for homework or classwork entries. getData and getResponse return the same list.
 */
public class EntryListResponse {
    @Expose
    @SerializedName("Status")
    private Boolean status;
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("Response")
    private ArrayList<Homework> response = null;

    public Boolean getStatus() {
        return status;
    }

    /**
     * True only when "Status" is true; false when it is false or absent.
     */
    public boolean isSuccess() {
        return Boolean.TRUE.equals(status);
    }

    public ArrayList<Homework> getResponse() {
        return response;
    }

    public ArrayList<Homework> getData() {
        return response;
    }
}

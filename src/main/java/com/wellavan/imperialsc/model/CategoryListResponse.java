/*
 * Gson reads the Status, Message and Response keys. Callers read the flag and the category list
 * through the getters.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for the photo gallery's categories; "Response" is read through getCategories.
 */
public class CategoryListResponse {
    @Expose
    @SerializedName("Status")
    private Boolean status;
    @Expose
    @SerializedName("Message")
    private String message;
    /**
     * The list stays null when the JSON has no "Response" key.
     */
    @Expose
    @SerializedName("Response")
    private List<PhotoCategory> response = null;

    public Boolean getStatus() {
        return status;
    }

    public List<PhotoCategory> getCategories() {
        return response;
    }
}

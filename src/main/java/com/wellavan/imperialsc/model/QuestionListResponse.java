/*
 * Maps the Status/Message/Response answer carrying the questions put to a teacher, with getters
 * for the status flag and the list.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for the questions put to a teacher.
 */
public class QuestionListResponse {
    @Expose
    @SerializedName("Status")
    private Boolean status;
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("Response")
    private List<QuestionEntry> response = null;

    public Boolean getStatus() {
        return status;
    }

    public List<QuestionEntry> getResponse() {
        return response;
    }
}

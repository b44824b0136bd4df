/*
 * Maps the Status/Message/Response answer carrying syllabus or model-paper files, read into
 * StudyMaterial entries.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for syllabus or model-paper files.
 */
public class StudyMaterialResponse {
    @Expose
    @SerializedName("Status")
    private Boolean status;
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("Response")
    private List<StudyMaterial> response = null;

    public Boolean getStatus() {
        return status;
    }

    public List<StudyMaterial> getResponse() {
        return response;
    }
}

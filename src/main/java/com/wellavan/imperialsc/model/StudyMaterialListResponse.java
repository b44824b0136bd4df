/*
 * Maps the Status/Message/Response answer carrying the downloads of one category, read into
 * DownloadItem entries.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for the downloads of one category.
 */
public class StudyMaterialListResponse {
    @Expose
    @SerializedName("Status")
    private Boolean status;
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("Response")
    private List<DownloadItem> response = null;

    public Boolean getStatus() {
        return status;
    }

    public List<DownloadItem> getResponse() {
        return response;
    }
}

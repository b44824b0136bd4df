/*
 * Holds one downloadable entry read from JSON: the title, file_name and date keys fill the three
 * fields. The getters only return those fields, and any key missing from the JSON leaves its field
 * null.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A downloadable file of one category.
 */
public class DownloadItem {
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("file_name")
    private String fileName;
    /**
     * Kept as the text received; nothing here parses it into a date.
     */
    @Expose
    @SerializedName("date")
    private String date;

    public String getTitle() {
        return title;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDate() {
        return date;
    }
}

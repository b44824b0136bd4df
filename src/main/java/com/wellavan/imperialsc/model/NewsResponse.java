/*
 * Gson envelope carrying NewsItem entries under Response, with a Status flag and Message text.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NewsResponse {

    @Expose
    @SerializedName("Status")
    private Boolean status;
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("Response")
    private ArrayList<NewsItem> response = null;

    public List<NewsItem> getResponse() {
        return response;
    }

    public Boolean getStatus() {
        return status;
    }
}

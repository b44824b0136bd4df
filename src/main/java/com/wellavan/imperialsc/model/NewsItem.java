/*
 * Gson model for one news entry with title, photo, url, date and date_time strings. Getters cover
 * title, photo, url and date_time.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewsItem {
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("photo")
    private String photo;
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("date")
    private String date;
    /**
     * The two date keys are read independently; getDateTime returns date_time, not date.
     */
    @Expose
    @SerializedName("date_time")
    private String dateTime;

    public String getDateTime() {
        return dateTime;
    }

    public String getPhoto() {
        return photo;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}

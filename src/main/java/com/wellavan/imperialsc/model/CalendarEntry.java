package com.wellavan.imperialsc.model;

/**
 * One dated row shown under the calendar. Built in the app, never parsed.
 */
public class CalendarEntry {
    private String title;
    private String description;
    private String date;

    public CalendarEntry(String title, String description, String date) {
        this.title = title;
        this.description = description;
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }
}

/*
 * Represents one homework or classwork entry, filled either by Gson from the JSON keys or by the
 * seven-argument constructor. There are no setters, so an entry built either way keeps its values.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One homework or classwork entry. The class and section ids let the local cache filter by class
 * and section.
 */
public class Homework {
    @Expose
    @SerializedName("hw_id")
    private String hwId;
    @Expose
    @SerializedName("heading")
    private String heading;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("date_time")
    private String dateTime;
    @Expose
    @SerializedName("hw_photo")
    private String hwPhoto;
    @Expose
    @SerializedName("class_id")
    private String classId;
    @Expose
    @SerializedName("section_id")
    private String sectionId;

    /**
     * Leaves every field null, for code such as a JSON parser that fills the fields afterwards.
     */
    public Homework() {
    }

    /**
     * All seven arguments are Strings, taken in field order, so swapping two of them, such as
     * classId and sectionId, still compiles but files the entry under the wrong class or section
     * when the cache filters.
     */
    public Homework(String hwId, String heading, String message, String dateTime, String hwPhoto, String classId, String sectionId) {
        this.hwId = hwId;
        this.heading = heading;
        this.message = message;
        this.dateTime = dateTime;
        this.hwPhoto = hwPhoto;
        this.classId = classId;
        this.sectionId = sectionId;
    }

    public String getHwId() {
        return hwId;
    }

    public String getHeading() {
        return heading;
    }

    public String getMessage() {
        return message;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getHwPhoto() {
        return hwPhoto;
    }

    public String getClassId() {
        return classId;
    }

    public String getSectionId() {
        return sectionId;
    }

}

/*
 * Holds one syllabus or model-paper file: its title, category, class and section names, the file
 * name and a date, all as Strings.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A syllabus or model-paper file.
 */
public class StudyMaterial {
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("cat_name")
    private String catName;
    @Expose
    @SerializedName("class_name")
    private String className;
    @Expose
    @SerializedName("section_name")
    private String sectionName;
    @Expose
    @SerializedName("file_name")
    private String fileName;
    @Expose
    @SerializedName("date")
    private String date;

    public String getTitle() {
        return title;
    }

    public String getCatName() {
        return catName;
    }

    public String getClassName() {
        return className;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDate() {
        return date;
    }
}

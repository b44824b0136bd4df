package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One class and section pair, as the sections list and the local cache hold it.
 */
public class ClassSection {
    @Expose
    @SerializedName("class_id")
    private String classId;
    @Expose
    @SerializedName("class_name")
    private String className;
    @Expose
    @SerializedName("section_id")
    private String sectionId;
    @Expose
    @SerializedName("section_name")
    private String sectionName;

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    /**
     * Returns "class - section", e.g. "5 - A"; spinners show it and screens match against it.
     */
    @Override
    public String toString() {
        return className + " - " + sectionName;
    }

}

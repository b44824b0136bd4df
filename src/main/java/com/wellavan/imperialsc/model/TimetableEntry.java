/*
 * Holds one timetable period: its time, name, subject and teacher, the class and section as both
 * id and name, and the day, built by Gson from JSON or in code.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One period of the timetable. The class and section ids and names and the day let the local cache
 * filter the entries by class, section and day.
 */
public class TimetableEntry {
    @Expose
    @SerializedName("period_time")
    private String periodTime;
    @Expose
    @SerializedName("period_name")
    private String periodName;
    @Expose
    @SerializedName("subject_name")
    private String subjectName;
    @Expose
    @SerializedName("teacher_name")
    private String teacherName;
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
    @Expose
    @SerializedName("day")
    private String day;

    /**
     * A no-argument constructor that Gson can use when it builds an entry from JSON.
     */
    public TimetableEntry() {
    }

    /**
     * Builds an entry in code with all nine values in field order; since every argument is a
     * String, the compiler cannot catch a swapped pair such as classId and className.
     */
    public TimetableEntry(String periodTime, String periodName, String subjectName, String teacherName, String classId, String className, String sectionId, String sectionName, String day) {
        this.periodTime = periodTime;
        this.periodName = periodName;
        this.subjectName = subjectName;
        this.teacherName = teacherName;
        this.classId = classId;
        this.className = className;
        this.sectionId = sectionId;
        this.sectionName = sectionName;
        this.day = day;
    }

    public String getPeriodTime() {
        return periodTime;
    }

    public String getPeriodName() {
        return periodName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getTeacherName() {
        return teacherName;
    }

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

    public String getDay() {
        return day;
    }

}

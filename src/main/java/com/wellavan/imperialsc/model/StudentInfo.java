/*
 * Holds one student of the birthday list: a name, class, section and photo string, built by Gson
 * from JSON or in code.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A student of the birthday list.
 */
public class StudentInfo {
    @Expose
    @SerializedName("student_name")
    private String studentName;
    /**
     * Class and section are names kept as the JSON gives them, not ids.
     */
    @Expose
    @SerializedName("student_class")
    private String studentClass;
    @Expose
    @SerializedName("student_section")
    private String studentSection;
    @Expose
    @SerializedName("photo")
    private String photo;

    /**
     * A no-argument constructor that Gson can use when it builds an entry from JSON.
     */
    public StudentInfo() {
    }

    /**
     * Builds an entry in code; the arguments are stored in the same order as the fields, so
     * swapping class and section at a call site would show them swapped.
     */
    public StudentInfo(String studentName, String studentClass, String studentSection, String photo) {
        this.studentName = studentName;
        this.studentClass = studentClass;
        this.studentSection = studentSection;
        this.photo = photo;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getStudentClass() {
        return studentClass;
    }

    public String getStudentSection() {
        return studentSection;
    }

    public String getPhoto() {
        return photo;
    }

}

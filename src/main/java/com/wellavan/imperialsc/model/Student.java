/*
 * Gson model for one student row in a list. It holds id, roll and enrollment numbers, names,
 * class, section, mobile, house, photo and date of birth, all as strings. Being Serializable, an
 * instance can travel in an Intent or Bundle as a Serializable extra. Some getters are aliases:
 * getId returns studentId, getImageUrl returns photo and getContactNumber returns mobile.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Every field is a String, which is itself Serializable, so serializing a Student needs nothing
 * extra.
 */
public class Student implements Serializable {
    @Expose
    @SerializedName("student_id")
    private String studentId;
    @Expose
    @SerializedName("roll_no")
    private String rollNo;
    @Expose
    @SerializedName("enrollment_no")
    private String enrollmentNo;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("father_name")
    private String fatherName;
    @Expose
    @SerializedName("class_name")
    private String className;
    @Expose
    @SerializedName("section_name")
    private String sectionName;
    @Expose
    @SerializedName("mobile")
    private String mobile;
    @Expose
    @SerializedName("house")
    private String house;
    @Expose
    @SerializedName("photo")
    private String photo;
    /**
     * Kept as the raw string the server sends.
     */
    @Expose
    @SerializedName("dob")
    private String dob;


    public String getClassName() {
        return className;
    }

    public String getDob() {
        return dob;
    }

    public String getEnrollmentNo() {
        return enrollmentNo;
    }

    public String getFatherName() {
        return fatherName;
    }

    public String getHouse() {
        return house;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getRollNo() {
        return rollNo;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getStudentId() {
        return studentId;
    }

    /**
     * Same value as getStudentId.
     */
    public String getId() {
        return studentId;
    }

    /**
     * Returns the photo string unchanged; no URL is built here.
     */
    public String getImageUrl() {
        return photo;
    }

    /**
     * Same mobile value as getMobile.
     */
    public String getContactNumber() {
        return mobile;
    }
}

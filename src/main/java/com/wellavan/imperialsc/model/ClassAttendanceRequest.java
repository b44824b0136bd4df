/*
 * A request body is built once through the constructor, and Gson writes each field under the key
 * named in @SerializedName. The class has no getters, so the fields are read only during
 * serialization.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Body of saveAttendance: the section, the date and one entry per student.
 */
public class ClassAttendanceRequest {
    @Expose
    @SerializedName("token")
    private String token;
    @Expose
    @SerializedName("class_id")
    private String classId;
    @Expose
    @SerializedName("section_id")
    private String sectionId;
    @Expose
    @SerializedName("session_id")
    private String sessionId;
    @Expose
    @SerializedName("attendance_date")
    private String attendanceDate;
    /**
     * This is written as a JSON array of entries. The constructor keeps the caller's list itself,
     * so entries added to that list before the request is sent are included.
     */
    @Expose
    @SerializedName("student_list")
    private ArrayList<StudentAttendanceEntry> studentList;
    @Expose
    @SerializedName("college_code")
    private String collegeCode;

    /**
     * Arguments are positional and all are Strings apart from the list, so swapping classId and
     * sectionId still compiles.
     */
    public ClassAttendanceRequest(String token, String classId, String sectionId, String sessionId,
            String attendanceDate, ArrayList<StudentAttendanceEntry> studentList, String collegeCode) {
        this.token = token;
        this.classId = classId;
        this.sectionId = sectionId;
        this.sessionId = sessionId;
        this.attendanceDate = attendanceDate;
        this.studentList = studentList;
        this.collegeCode = collegeCode;
    }
}

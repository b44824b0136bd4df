/*
 * Holds one student of a section with that date's attendance status; Gson fills it from JSON, and
 * the status is the only field that can be changed after reading.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A student of the section with the attendance status of the date. The attendance and
 * attendanceStatus accessors share one value.
 */
public class StudentAttendance {
    @Expose
    @SerializedName("student_id")
    private String studentId;
    @Expose
    @SerializedName("student_name")
    private String studentName;
    @Expose
    @SerializedName("roll_no")
    private String rollNo;
    @Expose
    @SerializedName("photo")
    private String photo;
    @Expose
    @SerializedName("attendance_status")
    private String attendanceStatus;

    public String getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getRollNo() {
        return rollNo;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * Alias of getAttendanceStatus.
     */
    public String getAttendance() {
        return attendanceStatus;
    }

    public String getAttendanceStatus() {
        return attendanceStatus;
    }

    /**
     * Overwrites the status as read from JSON; setAttendanceStatus does the same.
     */
    public void setAttendance(String attendanceStatus) {
        this.attendanceStatus = attendanceStatus;
    }

    public void setAttendanceStatus(String attendanceStatus) {
        this.attendanceStatus = attendanceStatus;
    }
}

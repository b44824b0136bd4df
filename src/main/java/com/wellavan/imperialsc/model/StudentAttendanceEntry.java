/*
 * Carries one student's id and attendance status for a saved attendance; it has no getters, so its
 * values are only read when Gson writes it out as student_id and attendance_status.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One student's status in a saved attendance. Both setters write the same value.
 */
public class StudentAttendanceEntry {
    @Expose
    @SerializedName("student_id")
    private String studentId;
    @Expose
    @SerializedName("attendance_status")
    private String attendanceStatus;

    /**
     * Both values are set here; only the status can be changed afterwards.
     */
    public StudentAttendanceEntry(String studentId, String attendanceStatus) {
        this.studentId = studentId;
        this.attendanceStatus = attendanceStatus;
    }

    /**
     * Both setters write the single status field, so the later call wins.
     */
    public void setAttendance(String attendanceStatus) {
        this.attendanceStatus = attendanceStatus;
    }

    public void setAttendanceStatus(String attendanceStatus) {
        this.attendanceStatus = attendanceStatus;
    }
}

/*
 * Pairs an employee id with a status for one row of a saved attendance. The constructor fills both
 * fields, and afterwards only the status can change. There are no getters, so Gson reads the
 * fields directly when it writes the JSON.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One employee's status in a saved attendance.
 */
public class EmployeeAttendanceEntry {
    @Expose
    @SerializedName("employee_id")
    private String employeeId;
    @Expose
    @SerializedName("attendance_status")
    private String attendanceStatus;

    public EmployeeAttendanceEntry(String employeeId, String attendanceStatus) {
        this.employeeId = employeeId;
        this.attendanceStatus = attendanceStatus;
    }

    public void setAttendanceStatus(String attendanceStatus) {
        this.attendanceStatus = attendanceStatus;
    }
}

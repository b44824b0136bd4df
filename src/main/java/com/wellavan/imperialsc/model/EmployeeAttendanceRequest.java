/*
 * Gathers everything one attendance save sends: the token, session id and college code, the date,
 * and the per-employee entries. The constructor is the only way to set them and there are no
 * getters, so Gson writes the fields straight to the keys named by @SerializedName.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Body of saveEmployeeAttendance: the date and one entry per employee.
 */
public class EmployeeAttendanceRequest {
    @Expose
    @SerializedName("token")
    private String token;
    @Expose
    @SerializedName("session_id")
    private String sessionId;
    /**
     * Sent as given; no format is checked here.
     */
    @Expose
    @SerializedName("attendance_date")
    private String attendanceDate;
    /**
     * Keeps the caller's list itself, not a copy, so any change to that list before serializing
     * shows up in the body.
     */
    @Expose
    @SerializedName("employee_list")
    private ArrayList<EmployeeAttendanceEntry> employeeList;
    @Expose
    @SerializedName("college_code")
    private String collegeCode;

    public EmployeeAttendanceRequest(String token, String sessionId, String attendanceDate,
            ArrayList<EmployeeAttendanceEntry> employeeList, String collegeCode) {
        this.token = token;
        this.sessionId = sessionId;
        this.attendanceDate = attendanceDate;
        this.employeeList = employeeList;
        this.collegeCode = collegeCode;
    }
}

/*
 * Serves two JSON shapes with one class. A per-date row fills employee_id, name, designation,
 * mobile, photo and attendance_status. A monthly-totals row fills month_name, present, absent,
 * leave and half_day. Keys missing from the shape being read stay null. The status is the only
 * field with a setter, so it is the only value that can change after parsing.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An employee with the attendance status of one date, or one month's totals (text such as "40%").
 */
public class EmployeeAttendance {
    @Expose
    @SerializedName("employee_id")
    private String employeeId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("designation")
    private String designation;
    @Expose
    @SerializedName("mobile")
    private String mobile;
    @Expose
    @SerializedName("photo")
    private String photo;
    /**
     * Null until the JSON supplies it or setAttendanceStatus is called; its values are whatever
     * the server and callers use.
     */
    @Expose
    @SerializedName("attendance_status")
    private String attendanceStatus;
    @Expose
    @SerializedName("month_name")
    private String monthName;
    /**
     * The four totals stay text, so nothing is parsed here, and callers doing arithmetic on them
     * must parse them first.
     */
    @Expose
    @SerializedName("present")
    private String present;
    @Expose
    @SerializedName("absent")
    private String absent;
    @Expose
    @SerializedName("leave")
    private String leave;
    @Expose
    @SerializedName("half_day")
    private String halfDay;

    public String getEmployeeId() {
        return employeeId;
    }

    public String getName() {
        return name;
    }

    public String getDesignation() {
        return designation;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhoto() {
        return photo;
    }

    public String getAttendanceStatus() {
        return attendanceStatus;
    }

    public String getMonthName() {
        return monthName;
    }

    public String getPresent() {
        return present;
    }

    public String getAbsent() {
        return absent;
    }

    public String getLeave() {
        return leave;
    }

    public String getHalfDay() {
        return halfDay;
    }

    /**
     * Replaces the status on this object only.
     */
    public void setAttendanceStatus(String attendanceStatus) {
        this.attendanceStatus = attendanceStatus;
    }
}

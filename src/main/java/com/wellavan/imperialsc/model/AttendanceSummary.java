/*
 * Gson fills one month's or one class's totals from the keys named below. The class has only
 * getters, so values come only from parsing.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Attendance totals of one month or one class. The values are text such as "40%".
 */
public class AttendanceSummary {
    @Expose
    @SerializedName("month_name")
    private String monthName;
    @Expose
    @SerializedName("class_name")
    private String className;
    @Expose
    @SerializedName("present")
    private String present;
    @Expose
    @SerializedName("absent")
    private String absent;
    /**
     * The JSON key is "leave" and the Java field is leave; the absent and half_day counts follow
     * the same text format.
     */
    @Expose
    @SerializedName("leave")
    private String leave;
    @Expose
    @SerializedName("half_day")
    private String halfDay;

    public String getMonthName() {
        return monthName;
    }

    public String getClassName() {
        return className;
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
}

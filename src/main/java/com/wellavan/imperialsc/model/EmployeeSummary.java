/*
 * Holds a teacher's id, name and photo, filled either by Gson from JSON or by the three-argument
 * constructor. The empty constructor leaves every field null for a parser to fill in.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A teacher a student can ask a question to.
 */
public class EmployeeSummary {
    /**
     * The JSON key is emp_id, not employee_id as in Employee, so the annotation, not the field
     * name, decides what is read.
     */
    @Expose
    @SerializedName("emp_id")
    private String employeeId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("photo")
    private String photo;

    public EmployeeSummary() {
    }

    public EmployeeSummary(String employeeId, String name, String photo) {
        this.employeeId = employeeId;
        this.name = name;
        this.photo = photo;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

}

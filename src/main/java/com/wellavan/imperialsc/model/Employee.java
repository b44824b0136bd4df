/*
 * Carries one staff-list row read from JSON through the @SerializedName keys. Every field is a
 * String, so ids, codes and phone numbers arrive as text, and any key missing from the JSON leaves
 * its field null. The class has getters only, so a row does not change after parsing.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An employee in the staff list. Serializable, because the list goes into an Intent extra.
 */
public class Employee implements Serializable {
    /**
     * Every field is a String, and String is itself Serializable, so no field stops the object
     * from being written into an extra.
     */
    @Expose
    @SerializedName("employee_id")
    private String employeeId;
    @Expose
    @SerializedName("employee_name")
    private String employeeName;
    @Expose
    @SerializedName("emp_code")
    private String empCode;
    @Expose
    @SerializedName("emp_type")
    private String empType;
    @Expose
    @SerializedName("contact_no")
    private String contactNo;
    @Expose
    @SerializedName("department_name")
    private String departmentName;
    @Expose
    @SerializedName("designation_name")
    private String designationName;
    @Expose
    @SerializedName("father_name")
    private String fatherName;
    /**
     * Holds whatever the photo key carries; nothing here loads or checks it.
     */
    @Expose
    @SerializedName("photo")
    private String photo;

    public String getEmployeeId() {
        return employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getEmpCode() {
        return empCode;
    }

    public String getEmpType() {
        return empType;
    }

    public String getContactNo() {
        return contactNo;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getDesignationName() {
        return designationName;
    }

    public String getFatherName() {
        return fatherName;
    }

    public String getPhoto() {
        return photo;
    }
}

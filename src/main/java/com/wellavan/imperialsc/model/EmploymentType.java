package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An employment type (id and name). The setters let code build the prompt row without JSON.
 */
public class EmploymentType {
    @Expose
    @SerializedName("emp_type_id")
    private String empId;
    @Expose
    @SerializedName("emp_type")
    private String empType;

    public String getEmpId() {
        return empId;
    }

    public String getEmpType() {
        return empType;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public void setEmpType(String empType) {
        this.empType = empType;
    }

    /**
     * Returns the type name, so spinners and ArrayAdapters show it.
     */
    @Override
    public String toString() {
        return empType;
    }

}

package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A department of the staff lists. The setters let code build the prompt row without JSON.
 */
public class Department {
    @Expose
    @SerializedName("department_id")
    private String departmentId;
    @Expose
    @SerializedName("department_name")
    private String departmentName;
    @Expose
    @SerializedName("department_shortname")
    private String departmentShortname;

    public String getDepartmentId() {
        return departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getDepartmentShortname() {
        return departmentShortname;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setDepartmentShortname(String departmentShortname) {
        this.departmentShortname = departmentShortname;
    }

    /**
     * Returns the name, so spinners and ArrayAdapters show it.
     */
    @Override
    public String toString() {
        return departmentName;
    }

}

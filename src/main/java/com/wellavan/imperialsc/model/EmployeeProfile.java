/*
 * Holds one employee's full record as read from JSON, with one String field per key. The class has
 * getters only, so the object does not change after parsing, and a key missing from the JSON
 * leaves its getter returning null.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An employee's full record. getReligion and getReligionName read the same value.
 */
public class EmployeeProfile {
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("emp_code")
    private String empCode;
    @Expose
    @SerializedName("emp_type")
    private String empType;
    /**
     * Kept as text; nothing here parses it or checks its format, and the same holds for dob below.
     */
    @Expose
    @SerializedName("joining_date")
    private String joiningDate;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("contact_number")
    private String contactNumber;
    @Expose
    @SerializedName("gender")
    private String gender;
    @Expose
    @SerializedName("father_name")
    private String fatherName;
    @Expose
    @SerializedName("mother_name")
    private String motherName;
    /**
     * Department and designation are plain names here, with no id key beside them, unlike the
     * department_id that the Department model carries.
     */
    @Expose
    @SerializedName("department")
    private String department;
    @Expose
    @SerializedName("designation")
    private String designation;
    /**
     * corresponding_address and address are two separate keys; each getter returns only its own
     * field, and neither falls back to the other.
     */
    @Expose
    @SerializedName("corresponding_address")
    private String correspondingAddress;
    /**
     * This one field backs both getReligionName and getReligion.
     */
    @Expose
    @SerializedName("religion_name")
    private String religionName;
    @Expose
    @SerializedName("category")
    private String category;
    @Expose
    @SerializedName("dob")
    private String dob;
    @Expose
    @SerializedName("state")
    private String state;
    @Expose
    @SerializedName("city")
    private String city;
    @Expose
    @SerializedName("address")
    private String address;
    /**
     * Holds the image key's text as sent; nothing here loads it.
     */
    @Expose
    @SerializedName("image")
    private String image;

    public String getName() {
        return name;
    }

    public String getEmpCode() {
        return empCode;
    }

    public String getEmpType() {
        return empType;
    }

    public String getJoiningDate() {
        return joiningDate;
    }

    public String getEmail() {
        return email;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getGender() {
        return gender;
    }

    public String getFatherName() {
        return fatherName;
    }

    public String getMotherName() {
        return motherName;
    }

    public String getDepartment() {
        return department;
    }

    public String getDesignation() {
        return designation;
    }

    public String getCorrespondingAddress() {
        return correspondingAddress;
    }

    public String getReligionName() {
        return religionName;
    }

    public String getCategory() {
        return category;
    }

    public String getDob() {
        return dob;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public String getImage() {
        return image;
    }

    /**
     * Has no field of its own and reads religionName, so anything that changes how that field is
     * filled changes both getters.
     */
    public String getReligion() {
        return religionName;
    }
}

/*
 * Gson model for a full student profile, with each value a string read from its JSON key. It
 * covers admission, registration and enrollment numbers, session, class, section, house and roll.
 * It also holds personal and family details, contact data, address and fee type. Besides one
 * getter per field, many alias getters return the same fields under other names, so either name
 * gives the same value. No getter changes or formats its field, and a field is null when the
 * server leaves its key out.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentProfile {

    @Expose
    @SerializedName("admission_no")
    private String admissionNo;
    @Expose
    @SerializedName("session_name")
    private String sessionName;
    @Expose
    @SerializedName("class_name")
    private String className;
    @Expose
    @SerializedName("section_name")
    private String sectionName;
    @Expose
    @SerializedName("house")
    private String house;
    @Expose
    @SerializedName("roll_no")
    private String rollNo;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("gender")
    private String gender;
    @Expose
    @SerializedName("mobile")
    private String mobile;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("religion_name")
    private String religionName;
    @Expose
    @SerializedName("cat_name")
    private String catName;
    @Expose
    @SerializedName("blood_group")
    private String bloodGroup;
    @Expose
    @SerializedName("registration_date")
    private String registrationDate;
    @Expose
    @SerializedName("dob")
    private String dob;
    @Expose
    @SerializedName("father_name")
    private String fatherName;
    @Expose
    @SerializedName("mother_name")
    private String motherName;
    /**
     * The JSON key f_occupation fills fatherOccupation.
     */
    @Expose
    @SerializedName("f_occupation")
    private String fatherOccupation;
    @Expose
    @SerializedName("state")
    private String state;
    @Expose
    @SerializedName("city")
    private String city;
    /**
     * Read by three getters: getAadharNo, getAadhaar and getAadhaarNo.
     */
    @Expose
    @SerializedName("aadhar_no")
    private String aadharNo;
    @Expose
    @SerializedName("address")
    private String address;
    @Expose
    @SerializedName("fees_type")
    private String feesType;
    @Expose
    @SerializedName("registration_no")
    private String registrationNo;
    @Expose
    @SerializedName("enrollment_no")
    private String enrollmentNo;

    public String getAadharNo() {
        return aadharNo;
    }

    public String getAddress() {
        return address;
    }

    public String getAdmissionNo() {
        return admissionNo;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public String getCatName() {
        return catName;
    }

    public String getCity() {
        return city;
    }

    public String getClassName() {
        return className;
    }

    public String getDob() {
        return dob;
    }

    public String getEmail() {
        return email;
    }

    public String getFatherOccupation() {
        return fatherOccupation;
    }

    public String getFatherName() {
        return fatherName;
    }

    public String getFeesType() {
        return feesType;
    }

    public String getGender() {
        return gender;
    }

    public String getHouse() {
        return house;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMotherName() {
        return motherName;
    }

    public String getName() {
        return name;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public String getReligionName() {
        return religionName;
    }

    public String getRollNo() {
        return rollNo;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getSessionName() {
        return sessionName;
    }

    public String getState() {
        return state;
    }

    /**
     * Returns the same name field as getName.
     */
    public String getStudentName() {
        return name;
    }

    /**
     * Same rollNo value as getRollNo.
     */
    public String getRollNumber() {
        return rollNo;
    }

    public String getRegistrationNo() {
        return registrationNo;
    }

    public String getEnrollmentNo() {
        return enrollmentNo;
    }

    /**
     * Same mobile value as getMobile.
     */
    public String getContactNumber() {
        return mobile;
    }

    public String getSection() {
        return sectionName;
    }

    /**
     * Returns the section name string, the same value as getSectionName and getSection.
     */
    public String getSectionNo() {
        return sectionName;
    }

    /**
     * Same house value as getHouse.
     */
    public String getHouseName() {
        return house;
    }

    /**
     * getReligion returns religionName and getCategory returns catName, matching getReligionName
     * and getCatName.
     */
    public String getReligion() {
        return religionName;
    }

    public String getCategory() {
        return catName;
    }

    public String getAadhaar() {
        return aadharNo;
    }

    public String getAadhaarNo() {
        return aadharNo;
    }

    /**
     * getStateName and getCityName return the state and city strings unchanged, like getState and
     * getCity.
     */
    public String getStateName() {
        return state;
    }

    public String getCityName() {
        return city;
    }
}

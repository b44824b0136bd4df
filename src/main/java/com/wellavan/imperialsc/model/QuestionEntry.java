/*
 * Holds one question as Gson maps it: ids, text and time, the asking student's name, photo, class
 * and section, the employee's name and photo, and an answer count, all as Strings.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A question put to the signed-in teacher. Pairs of getters that read one value:
 * getQuestionId/getQId, getStudentPhoto/getPhoto, getSection/getSectionName.
 */
public class QuestionEntry {
    @Expose
    @SerializedName("question_id")
    private String questionId;
    @Expose
    @SerializedName("question")
    private String question;
    /**
     * Kept exactly as the JSON gives it; no parsing or formatting happens here.
     */
    @Expose
    @SerializedName("question_time")
    private String questionTime;
    @Expose
    @SerializedName("student_name")
    private String studentName;
    @Expose
    @SerializedName("student_photo")
    private String studentPhoto;
    @Expose
    @SerializedName("class_name")
    private String className;
    @Expose
    @SerializedName("section_name")
    private String sectionName;
    @Expose
    @SerializedName("employee_name")
    private String employeeName;
    @Expose
    @SerializedName("employee_photo")
    private String employeePhoto;
    @Expose
    @SerializedName("total_answer")
    private String totalAnswer;

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestionTime() {
        return questionTime;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getStudentPhoto() {
        return studentPhoto;
    }

    public String getClassName() {
        return className;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getEmployeePhoto() {
        return employeePhoto;
    }

    public String getTotalAnswer() {
        return totalAnswer;
    }

    /**
     * Alias of getQuestionId; returns the same field.
     */
    public String getQId() {
        return questionId;
    }

    /**
     * Alias of getStudentPhoto; it does not return the employee's photo.
     */
    public String getPhoto() {
        return studentPhoto;
    }

    /**
     * Alias of getSectionName; there is no separate section id field.
     */
    public String getSection() {
        return sectionName;
    }
}

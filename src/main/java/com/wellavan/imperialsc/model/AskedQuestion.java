/*
 * Gson fills the ten fields from the JSON keys named in @SerializedName. There are only getters,
 * so values come only from parsing, and absent keys stay null. The class has two photo keys:
 * student_photo and employee_photo.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A question the signed-in student asked. getPhoto and getStudentPhoto read the same value.
 */
public class AskedQuestion {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("question")
    private String question;
    @Expose
    @SerializedName("question_photo")
    private String questionPhoto;
    @Expose
    @SerializedName("question_datetime")
    private String questionDatetime;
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
    @SerializedName("teacher_name")
    private String teacherName;
    /**
     * employee_photo is a separate key from student_photo, and only getEmployeePhoto returns it.
     */
    @Expose
    @SerializedName("employee_photo")
    private String employeePhoto;
    /**
     * The count arrives as text, so a caller that needs a number has to parse it and handle null.
     */
    @Expose
    @SerializedName("total_answer")
    private String totalAnswer;

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestionPhoto() {
        return questionPhoto;
    }

    public String getQuestionDatetime() {
        return questionDatetime;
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

    public String getTeacherName() {
        return teacherName;
    }

    public String getEmployeePhoto() {
        return employeePhoto;
    }

    public String getTotalAnswer() {
        return totalAnswer;
    }

    /**
     * This returns student_photo, not employee_photo.
     */
    public String getPhoto() {
        return studentPhoto;
    }
}

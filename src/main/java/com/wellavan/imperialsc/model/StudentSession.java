/*
 * Holds what the student sign-in returns: a token, the student's name, the session, class and
 * section ids, and a photo string, read back through plain getters.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in student, as the student sign-in answers it.
 */
public class StudentSession {
    @Expose
    @SerializedName("token")
    private String token;
    @Expose
    @SerializedName("student_name")
    private String studentName;
    @Expose
    @SerializedName("session_id")
    private String sessionId;
    @Expose
    @SerializedName("class_id")
    private String classId;
    @Expose
    @SerializedName("section_id")
    private String sectionId;
    @Expose
    @SerializedName("photo")
    private String photo;

    public String getToken() {
        return token;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getClassId() {
        return classId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getPhoto() {
        return photo;
    }
}

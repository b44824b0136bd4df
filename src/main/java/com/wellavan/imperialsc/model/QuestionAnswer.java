/*
 * Gson model for one answer to a question: answer text, time, teacher name and photo, each
 * returned unchanged by its getter.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuestionAnswer {
    @Expose
    @SerializedName("answer")
    private String answer;
    @Expose
    @SerializedName("date_time")
    private String dateTime;
    @Expose
    @SerializedName("teacher_name")
    private String teacherName;
    @Expose
    @SerializedName("photo")
    private String photo;


    public String getAnswer() {
        return answer;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getPhoto() {
        return photo;
    }

    public String getTeacherName() {
        return teacherName;
    }
}

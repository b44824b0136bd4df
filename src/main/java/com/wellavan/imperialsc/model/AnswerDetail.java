/*
 * Gson fills the five private fields from the JSON keys named in @SerializedName. There are no
 * setters or constructor, so values come only from parsing, and a key missing from the JSON leaves
 * its field null.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A teacher's answer to a student's question.
 */
public class AnswerDetail {
    @Expose
    @SerializedName("answer")
    private String answer;
    /**
     * The photo fields hold the server's strings exactly as sent; nothing here checks them.
     */
    @Expose
    @SerializedName("answer_photo")
    private String answerPhoto;
    @Expose
    @SerializedName("answer_time")
    private String answerTime;
    @Expose
    @SerializedName("teacher_name")
    private String teacherName;
    @Expose
    @SerializedName("teacher_photo")
    private String teacherPhoto;

    public String getAnswer() {
        return answer;
    }

    public String getAnswerPhoto() {
        return answerPhoto;
    }

    public String getAnswerTime() {
        return answerTime;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getTeacherPhoto() {
        return teacherPhoto;
    }
}

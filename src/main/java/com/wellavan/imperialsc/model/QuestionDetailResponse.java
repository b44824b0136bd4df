/*
 * Maps the answer that lists the answers to one question, with the question text, the asker's name
 * and the answer count as top-level keys beside the list.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answers to one question, with the question, the asking student's name and the answer count beside
 * the list.
 */
public class QuestionDetailResponse {
    @Expose
    @SerializedName("Status")
    private Boolean status;
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("Question")
    private String question;
    @Expose
    @SerializedName("StudentName")
    private String studentName;
    /**
     * Kept as a String, so a caller that shows a number must parse it; it is separate from the
     * list, so it need not match response.size().
     */
    @Expose
    @SerializedName("TotalAnswer")
    private String totalAnswer;
    @Expose
    @SerializedName("Response")
    private List<AnswerDetail> response = null;

    public Boolean getStatus() {
        return status;
    }

    public String getQuestion() {
        return question;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getTotalAnswer() {
        return totalAnswer;
    }

    public List<AnswerDetail> getResponse() {
        return response;
    }
}

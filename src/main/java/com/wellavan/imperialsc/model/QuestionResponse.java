/*
 * Gson envelope for one question: Status flag, the Question text, a Message and a Response list of
 * QuestionAnswer entries. isSuccess checks the status without the risk of unboxing null.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuestionResponse {
    @Expose
    @SerializedName("Status")
    private Boolean status;
    @Expose
    @SerializedName("Question")
    private String question;
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("Response")
    private List<QuestionAnswer> response = null;

    public List<QuestionAnswer> getResponse() {
        return response;
    }

    public Boolean getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return Boolean.TRUE.equals(status);
    }
}

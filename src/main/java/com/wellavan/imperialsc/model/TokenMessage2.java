package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A device token and the message to push to it.
 */
public class TokenMessage2 {
    @Expose
    @SerializedName("app_token")
    private String appToken;
    @Expose
    @SerializedName("message")
    private String message;

    public String getAppToken() {
        return appToken;
    }

    public String getMessage() {
        return message;
    }
}

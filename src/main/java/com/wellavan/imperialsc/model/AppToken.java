/*
 * Gson-mapped object holding a server message and an app token, with the token readable under two
 * getter names.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppToken {
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("app_token")
    private String appToken;

    public String getMessage() {
        return message;
    }

    public String getAppToken() {
        return appToken;
    }

    /**
     * Returns the same app_token value as getAppToken.
     */
    public String getToken() {
        return appToken;
    }
}

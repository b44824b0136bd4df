/*
 * Holds one academic session as an id plus a display name, built either by Gson from JSON or
 * directly in code.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An academic session as the drawer spinner lists it.
 */
public class SessionItem {
    @Expose
    @SerializedName("session_id")
    private String sessionId;
    @Expose
    @SerializedName("session_name")
    private String sessionName;

    /**
     * A no-argument constructor that Gson can use when it builds an item from JSON.
     */
    public SessionItem() {
    }

    /**
     * Builds an item in code without any JSON.
     */
    public SessionItem(String sessionId, String sessionName) {
        this.sessionId = sessionId;
        this.sessionName = sessionName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSessionName() {
        return sessionName;
    }

}

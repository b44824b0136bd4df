/*
 * Gson model for one message row, holding ten strings as the server sends them. They cover user
 * type, status, type, name, photo, class, section, message text, send time and read time. Getters
 * expose class, section, name, photo, text and status.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Message {
    @Expose
    @SerializedName("user_type")
    private String userType;
    /**
     * A String here, unlike the Boolean Status flag of the surrounding response envelope.
     */
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("photo")
    private String photo;
    @Expose
    @SerializedName("class_name")
    private String className;
    @Expose
    @SerializedName("section_name")
    private String sectionName;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Both times stay raw strings; nothing in this class parses them.
     */
    @Expose
    @SerializedName("msg_time")
    private String msgTime;
    @Expose
    @SerializedName("read_time")
    private String readTime;


    public String getClassName() {
        return className;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getStatus() {
        return status;
    }
}

/*
 * Gson model for one chat entry, holding id, type, user type, sender type, text and time. Every
 * value is a string taken from the JSON keys shown. Gson fills the fields, and the class offers
 * only getters.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatMessage {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("user_type")
    private String userType;
    @Expose
    @SerializedName("sender_type")
    private String senderType;
    /**
     * The message text arrives under the "send_messages" key.
     */
    @Expose
    @SerializedName("send_messages")
    private String sendMessages;
    /**
     * Kept as the raw server string; no time parsing happens here.
     */
    @Expose
    @SerializedName("message_time")
    private String messageTime;

    public String getId() {
        return id;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public String getSendMessages() {
        return sendMessages;
    }

    public String getSenderType() {
        return senderType;
    }

    public String getType() {
        return type;
    }

    public String getUserType() {
        return userType;
    }
}

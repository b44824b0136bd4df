/*
 * Maps the Status/Message/Response answer carrying a student's fee receipts, with getters for the
 * status flag and the list.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for a student's fee receipts.
 */
public class ReceiptResponse {
    @Expose
    @SerializedName("Status")
    private Boolean status;
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("Response")
    private List<FeeReceipt> response = null;

    public Boolean getStatus() {
        return status;
    }

    public List<FeeReceipt> getResponse() {
        return response;
    }
}

/*
 * Carries one fee receipt as read from JSON, with every value kept as the String it arrived as and
 * exposed through getters only. The amounts stay text, so anything that adds or compares paid and
 * total fees has to parse them first.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A fee receipt; print is the address of its printable page.
 */
public class FeeReceipt {
    @Expose
    @SerializedName("receipt_no")
    private String receiptNo;
    @Expose
    @SerializedName("duration")
    private String duration;
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("paid_fees")
    private String paidFees;
    @Expose
    @SerializedName("total_fees")
    private String totalFees;
    /**
     * Passed through unchanged; nothing here checks that it is a well-formed address.
     */
    @Expose
    @SerializedName("print")
    private String print;

    public String getReceiptNo() {
        return receiptNo;
    }

    public String getDuration() {
        return duration;
    }

    public String getDate() {
        return date;
    }

    public String getPaidFees() {
        return paidFees;
    }

    public String getTotalFees() {
        return totalFees;
    }

    public String getPrint() {
        return print;
    }
}

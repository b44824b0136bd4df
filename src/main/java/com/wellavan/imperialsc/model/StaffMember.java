/*
 * Holds one staff member of the birthday list: a name, a designation and a photo string, built by
 * Gson from JSON or in code.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A staff member of the birthday list.
 */
public class StaffMember {
    @Expose
    @SerializedName("staff_name")
    private String staffName;
    @Expose
    @SerializedName("staff_designation")
    private String staffDesignation;
    @Expose
    @SerializedName("photo")
    private String photo;

    /**
     * A no-argument constructor that Gson can use when it builds an entry from JSON.
     */
    public StaffMember() {
    }

    /**
     * Builds an entry in code; the arguments are stored in the same order as the fields.
     */
    public StaffMember(String staffName, String staffDesignation, String photo) {
        this.staffName = staffName;
        this.staffDesignation = staffDesignation;
        this.photo = photo;
    }

    public String getStaffName() {
        return staffName;
    }

    public String getStaffDesignation() {
        return staffDesignation;
    }

    public String getPhoto() {
        return photo;
    }

}

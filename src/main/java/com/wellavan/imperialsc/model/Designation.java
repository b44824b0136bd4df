/*
 * Gson model for a designation with id, name and description. The setters let code build instances
 * by hand. toString returns the name, so code that turns items into text shows the designation
 * name.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Designation {
    @Expose
    @SerializedName("designation_id")
    private String designationId;
    @Expose
    @SerializedName("designation_name")
    private String designationName;
    @Expose
    @SerializedName("description")
    private String description;

    public String getDesignationId() {
        return designationId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDesignationId(String designationId) {
        this.designationId = designationId;
    }

    public void setDesignationName(String designationName) {
        this.designationName = designationName;
    }

    /**
     * Returns null when designation_name was absent and no setter filled it.
     */
    @Override
    public String toString() {
        return designationName;
    }

}

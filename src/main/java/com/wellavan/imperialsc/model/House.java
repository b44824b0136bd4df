/*
 * Gson model for a house with an id and a name; toString returns the name for text display. Two
 * sets of accessors read and write the same two fields: setHouseId and setId, setHouseName and
 * setName, getHouseId and getId.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class House {
    @Expose
    @SerializedName("house_id")
    private String houseId;
    @Expose
    @SerializedName("house_name")
    private String houseName;

    public String getHouseId() {
        return houseId;
    }

    public String getHouseName() {
        return houseName;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    /**
     * Returns the same houseId as getHouseId.
     */
    public String getId() {
        return houseId;
    }

    public void setId(String houseId) {
        this.houseId = houseId;
    }

    /**
     * Writes the same field as setHouseName.
     */
    public void setName(String houseName) {
        this.houseName = houseName;
    }

    @Override
    public String toString() {
        return houseName;
    }

}

package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An id and a name, the shape of the simple lookup lists (fees types, states, blood groups,
 * categories, religions, routes, vehicles, cities).
 */
public class NamedItem {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the name, so spinners and ArrayAdapters show it.
     */
    @Override
    public String toString() {
        return name;
    }

}

/*
 * Holds one photo gallery category mapped by Gson: an id, a display name, a cover photo string and
 * a count, each filled from the key named in its annotation.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A photo gallery category with its cover photo and photo count.
 */
public class PhotoCategory {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("category_name")
    private String categoryName;
    @Expose
    @SerializedName("photo")
    private String photo;
    /**
     * The count is kept as a String, so a caller that needs a number must parse it.
     */
    @Expose
    @SerializedName("total_photo")
    private String totalPhoto;

    public String getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getPhoto() {
        return photo;
    }

    public String getTotalPhoto() {
        return totalPhoto;
    }
}

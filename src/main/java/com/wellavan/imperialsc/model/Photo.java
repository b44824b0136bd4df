/*
 * Holds one gallery photo as Gson maps it from JSON: a title plus thumbnail and full-size photo
 * strings, each filled from the key named in its annotation and read back through plain getters.
 */
package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A gallery photo. Serializable, because the list goes into an Intent extra.
 */
public class Photo implements Serializable {
    @Expose
    @SerializedName("photo_title")
    private String photoTitle;
    @Expose
    @SerializedName("thumb_photo")
    private String thumbPhoto;
    @Expose
    @SerializedName("full_photo")
    private String fullPhoto;

    public String getPhotoTitle() {
        return photoTitle;
    }

    public String getThumbPhoto() {
        return thumbPhoto;
    }

    public String getFullPhoto() {
        return fullPhoto;
    }
}

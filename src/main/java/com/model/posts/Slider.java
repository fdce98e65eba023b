/*
 * Maps the slider rendition of a post thumbnail. Height and width are Integer pixels, and the
 * image url is read through getUrl, which returns null if the key is missing.
 */
package com.model.posts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Slider implements Serializable {

    private final static long serialVersionUID = -8906076178694247898L;
    @Expose
    @SerializedName("height")
    private Integer height;
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("width")
    private Integer width;

    public Slider() {
    }

    public String getUrl() {
        return url;
    }
}

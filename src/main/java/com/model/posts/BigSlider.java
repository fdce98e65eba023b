/*
 * Maps the big-slider rendition of a post thumbnail: pixel height and width as Integer, plus the
 * image url, each null when its key is missing.
 */
package com.model.posts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BigSlider implements Serializable {

    private final static long serialVersionUID = -681054617328139443L;
    @Expose
    @SerializedName("height")
    private Integer height;
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("width")
    private Integer width;

    public BigSlider() {
    }

}

/*
 * Maps the tie-medium rendition of a post thumbnail, with pixel height, width and url. All three
 * are null when their keys are absent.
 */
package com.model.posts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TieMedium implements Serializable {

    private final static long serialVersionUID = -787591328895718033L;
    @Expose
    @SerializedName("height")
    private Integer height;
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("width")
    private Integer width;

    public TieMedium() {
    }

}

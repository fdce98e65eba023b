/*
 * Groups the named renditions of a post thumbnail, each parsed into its own size class. Getters
 * are provided for full, thumbnail, medium, tie-large and slider.
 */
package com.model.posts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ThumbnailImages implements Serializable {

    private final static long serialVersionUID = 3105476016825067215L;
    @Expose
    @SerializedName("big-slider")
    private BigSlider bigSlider;
    @Expose
    @SerializedName("full")
    private Full full;
    @Expose
    @SerializedName("medium")
    private Medium medium;
    @Expose
    @SerializedName("slider")
    private Slider slider;
    @Expose
    @SerializedName("thumbnail")
    private Thumbnail thumbnail;
    @Expose
    @SerializedName("tie-large")
    private TieLarge tieLarge;
    @Expose
    @SerializedName("tie-medium")
    private TieMedium tieMedium;
    @Expose
    @SerializedName("tie-small")
    private TieSmall tieSmall;


    public ThumbnailImages() {
    }

    /**
     * Each getter returns null when the JSON lacks that rendition, so a caller choosing a size
     * must check before calling getUrl.
     */
    public Full getFull() {
        return full;
    }

    public Thumbnail getThumbnail() {
        return thumbnail;
    }

    public Medium getMedium() {
        return medium;
    }

    public TieLarge getTieLarge() {
        return tieLarge;
    }

    public Slider getSlider() {
        return slider;
    }
}

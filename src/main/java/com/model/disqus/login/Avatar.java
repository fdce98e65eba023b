/*
 * Maps the avatar object of the login profile, where getLarge leads on to the large image's
 * permalink; small is parsed but has no accessor.
 */
package com.model.disqus.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Avatar implements Serializable {

    @Expose
    @SerializedName("cache")
    private String cache;
    @Expose
    @SerializedName("isCustom")
    private Boolean isCustom;
    @Expose
    @SerializedName("large")
    private Large large;
    @Expose
    @SerializedName("permalink")
    private String permalink;
    @Expose
    @SerializedName("small")
    private Small small;

    public Avatar() {
    }

    /**
     * Returns null when the avatar JSON has no large key, so a caller chaining on to getPermalink
     * must check it first.
     */
    public Large getLarge() {
        return large;
    }
}

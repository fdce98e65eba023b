/*
 * Maps the large avatar image; getPermalink returns its permalink string, or null when that key is
 * missing.
 */
package com.model.disqus.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Large implements Serializable {

    @Expose
    @SerializedName("cache")
    private String cache;
    @Expose
    @SerializedName("permalink")
    private String permalink;

    public String getPermalink() {
        return permalink;
    }
}

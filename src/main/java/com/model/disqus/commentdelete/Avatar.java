/*
 * Maps the avatar object inside a comment author, parsing the large and small keys into this
 * package's Large and Small types; a missing key leaves its field null.
 */
package com.model.disqus.commentdelete;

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
}

/*
 * Maps the small avatar image object; cache and permalink are plain strings that stay null when
 * the JSON omits them.
 */
package com.model.disqus.commentdelete;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Small implements Serializable {

    @Expose
    @SerializedName("cache")
    private String cache;
    @Expose
    @SerializedName("permalink")
    private String permalink;
}

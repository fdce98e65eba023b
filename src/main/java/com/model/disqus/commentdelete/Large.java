/*
 * Maps the large avatar image object, with cache and permalink kept as strings that are null when
 * absent.
 */
package com.model.disqus.commentdelete;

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
}

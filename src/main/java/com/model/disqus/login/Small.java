/*
 * Maps the small avatar image of the login profile, keeping cache and permalink as strings that
 * are null when absent.
 */
package com.model.disqus.login;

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

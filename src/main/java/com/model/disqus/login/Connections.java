/*
 * Maps the connections object of the login profile, which here carries only a nested Twitter
 * entry.
 */
package com.model.disqus.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Connections implements Serializable {

    @Expose
    @SerializedName("twitter")
    private Twitter twitter;

}

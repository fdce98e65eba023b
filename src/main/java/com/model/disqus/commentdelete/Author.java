/*
 * Holds the author object nested in each deleted-comment entry. Gson fills it from JSON whose keys
 * match the @SerializedName values. It has no accessors, so its fields are reached only through
 * reflection or serialization. Every field is a String or a boxed type, so a key missing from the
 * JSON leaves the field null rather than false or zero.
 */
package com.model.disqus.commentdelete;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Author implements Serializable {

    @Expose
    @SerializedName("about")
    private String about;
    @Expose
    @SerializedName("avatar")
    private Avatar avatar;
    @Expose
    @SerializedName("disable3rdPartyTrackers")
    private Boolean disable3rdPartyTrackers;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("isAnonymous")
    private Boolean isAnonymous;
    @Expose
    @SerializedName("isFollowedBy")
    private Boolean isFollowedBy;
    @Expose
    @SerializedName("isFollowing")
    private Boolean isFollowing;
    @Expose
    @SerializedName("isPowerContributor")
    private Boolean isPowerContributor;
    @Expose
    @SerializedName("isPrimary")
    private Boolean isPrimary;
    @Expose
    @SerializedName("isPrivate")
    private Boolean isPrivate;
    @Expose
    @SerializedName("joinedAt")
    private String joinedAt;
    @Expose
    @SerializedName("location")
    private String location;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("profileUrl")
    private String profileUrl;
    /**
     * rep and reputation are separate keys, parsed independently into Double, so a JSON integer
     * such as 5 arrives as 5.0.
     */
    @Expose
    @SerializedName("rep")
    private Double rep;
    @Expose
    @SerializedName("reputation")
    private Double reputation;
    @Expose
    @SerializedName("signedUrl")
    private String signedUrl;
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("username")
    private String username;

}

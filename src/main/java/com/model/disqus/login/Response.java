/*
 * Holds the user profile from the login reply, parsed by Gson from the keys named on each field,
 * with nested Avatar and Connections objects. Callers read it through three getters, for the name,
 * the profile link and the avatar; the other fields are filled but reachable only through
 * reflection. Every number and flag is boxed, so a missing key means null instead of zero or
 * false.
 */
package com.model.disqus.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Response implements Serializable {

    @Expose
    @SerializedName("about")
    private String about;
    @Expose
    @SerializedName("avatar")
    private Avatar avatar;
    @Expose
    @SerializedName("connections")
    private Connections connections;
    @Expose
    @SerializedName("disable3rdPartyTrackers")
    private Boolean disable3rdPartyTrackers;
    /**
     * The email arrives as a plain string and is stored as-is, with no checking or normalizing
     * here.
     */
    @Expose
    @SerializedName("email")
    private String email;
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
    /**
     * Follower, following, forum and post counts are Integer, so a JSON value beyond
     * Integer.MAX_VALUE makes Gson fail to parse rather than wrap.
     */
    @Expose
    @SerializedName("numFollowers")
    private Integer numFollowers;
    @Expose
    @SerializedName("numFollowing")
    private Integer numFollowing;
    @Expose
    @SerializedName("numForumsFollowing")
    private Integer numForumsFollowing;
    @Expose
    @SerializedName("numLikesReceived")
    private Integer numLikesReceived;
    @Expose
    @SerializedName("numPosts")
    private Integer numPosts;
    @Expose
    @SerializedName("profileUrl")
    private String profileUrl;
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

    public Response() {
    }

    public String getName() {
        return name;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    /**
     * May be null. Reaching the large image link takes getAvatar().getLarge().getPermalink(), and
     * any step in that chain can return null.
     */
    public Avatar getAvatar() {
        return avatar;
    }
}

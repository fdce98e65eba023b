/*
 * Top-level result of a posts request: the count and page fields from the JSON, plus the list of
 * Post objects returned by getPosts.
 */
package com.model.posts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PostList implements Serializable {

    private final static long serialVersionUID = -8182371405307174580L;
    @Expose
    @SerializedName("count")
    private Integer count;
    @Expose
    @SerializedName("count_total")
    private Integer countTotal;
    @Expose
    @SerializedName("pages")
    private Integer pages;
    /**
     * Starts empty, so a reply without a posts key gives an empty list rather than null from
     * getPosts.
     */
    @Expose
    @SerializedName("posts")
    private List<Post> posts = new ArrayList<>();
    @Expose
    @SerializedName("status")
    private String status;

    public PostList() {
    }

    public List<Post> getPosts() {
        return posts;
    }

}

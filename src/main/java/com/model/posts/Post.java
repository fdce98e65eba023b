/*
 * Maps one post from the posts JSON, gathering its text, dates, author, custom fields and
 * thumbnail images into one object that callers read through getters. The explicit no-arg
 * constructor lets Gson build instances through it, so the empty list initializers are in place
 * before parsing. setUrl is the only mutator, letting code replace the link after parsing. Nested
 * objects such as author and thumbnailImages are null when the post JSON lacks them.
 */
package com.model.posts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Post implements Serializable {

    private final static long serialVersionUID = 6202366886504198779L;
    /**
     * Attachments, categories, comments and tags are List<Object>, so Gson fills their elements as
     * maps, lists, strings, Double or Boolean rather than as typed objects.
     */
    @Expose
    @SerializedName("attachments")
    private List<Object> attachments = new ArrayList<>();
    @Expose
    @SerializedName("author")
    private Author author;
    @Expose
    @SerializedName("categories")
    private List<Object> categories = new ArrayList<>();
    @Expose
    @SerializedName("comments")
    private List<Object> comments = new ArrayList<>();
    @Expose
    @SerializedName("comment_count")
    private Integer commentCount;
    @Expose
    @SerializedName("comment_status")
    private String commentStatus;
    @Expose
    @SerializedName("content")
    private String content;
    @Expose
    @SerializedName("custom_fields")
    private CustomFields customFields;
    /**
     * date and modified are kept as the raw strings from the JSON, with no parsing into a date
     * type here.
     */
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("excerpt")
    private String excerpt;
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("modified")
    private String modified;
    @Expose
    @SerializedName("slug")
    private String slug;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("tags")
    private List<Object> tags = new ArrayList<>();
    @Expose
    @SerializedName("thumbnail")
    private String thumbnail;
    @Expose
    @SerializedName("thumbnail_images")
    private ThumbnailImages thumbnailImages;
    @Expose
    @SerializedName("thumbnail_size")
    private String thumbnailSize;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("title_plain")
    private String titlePlain;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("url")
    private String url;

    public Post() {
    }

    /**
     * Returns a boxed Integer, so a post without an id returns null, and unboxing that to int
     * would throw.
     */
    public Integer getId() {
        return id;
    }

    /**
     * Overwrites the url parsed from the JSON; the change affects only this instance.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public Author getAuthor() {
        return author;
    }

    /**
     * Null when the post has no custom_fields key, so callers must check before calling
     * getFirstDsqThreadId.
     */
    public CustomFields getCustomFields() {
        return customFields;
    }

    public ThumbnailImages getThumbnailImages() {
        return thumbnailImages;
    }


}

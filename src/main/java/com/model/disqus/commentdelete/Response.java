/*
 * Describes one comment entry in the delete reply, with author nested as this package's Author.
 * Only the thread id has a getter; the other fields are set and held through reflection. Counts
 * such as likes and dislikes are Long and flags are Boolean, so an absent key yields null, and
 * unboxing it would throw NullPointerException.
 */
package com.model.disqus.commentdelete;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Response implements Serializable {

    @Expose
    @SerializedName("author")
    private Author author;
    @Expose
    @SerializedName("canVote")
    private Boolean canVote;
    @Expose
    @SerializedName("createdAt")
    private String createdAt;
    @Expose
    @SerializedName("dislikes")
    private Long dislikes;
    @Expose
    @SerializedName("forum")
    private String forum;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("isApproved")
    private Boolean isApproved;
    @Expose
    @SerializedName("isDeleted")
    private Boolean isDeleted;
    @Expose
    @SerializedName("isDeletedByAuthor")
    private Boolean isDeletedByAuthor;
    @Expose
    @SerializedName("isEdited")
    private Boolean isEdited;
    @Expose
    @SerializedName("isFlagged")
    private Boolean isFlagged;
    @Expose
    @SerializedName("isHighlighted")
    private Boolean isHighlighted;
    @Expose
    @SerializedName("isSpam")
    private Boolean isSpam;
    @Expose
    @SerializedName("likes")
    private Long likes;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("numReports")
    private Long numReports;
    @Expose
    @SerializedName("parent")
    private Long parent;
    @Expose
    @SerializedName("points")
    private Long points;
    /**
     * The JSON key raw_message uses an underscore, and the annotation maps it to the camel-case
     * field name.
     */
    @Expose
    @SerializedName("raw_message")
    private String rawMessage;
    @Expose
    @SerializedName("thread")
    private String thread;
    @Expose
    @SerializedName("userScore")
    private Long userScore;
    /**
     * Declared as List<Object>, so Gson fills each element in generic form: maps for objects,
     * lists for arrays, Double for numbers, and String or Boolean otherwise. The initial empty
     * list remains only when the key is absent.
     */
    @Expose
    @SerializedName("media")
    private List<Object> media = new ArrayList<>();

    /**
     * Returns the thread id as a string, or null when the entry carried no thread key.
     */
    public String getThread() {
        return thread;
    }
}

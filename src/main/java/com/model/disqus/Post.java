/*
 * Models a comment as returned inside a vote reply. Every key is named explicitly through
 * SerializedName, so fields can be renamed without changing the JSON binding. Only the author and
 * the like and dislike counts have getters.
 */
package com.model.disqus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Post implements Serializable {

	@Expose @SerializedName("raw_message") private String rawMessage;
	@Expose @SerializedName("isFlagged") private Boolean isFlagged;
	@Expose @SerializedName("thread") private String thread;
	@Expose @SerializedName("id") private String id;
	@Expose @SerializedName("forum") private String forum;
	@Expose @SerializedName("points") private Integer points;
	@Expose @SerializedName("numReports") private Integer numReports;
	@Expose @SerializedName("likes") private Integer likes;
	@Expose @SerializedName("author") private Author author;
	@Expose @SerializedName("createdAt") private String createdAt;
	/**
	 * media and parent are loosely typed: Gson fills List<Object> and Object with maps, lists,
	 * strings, Doubles or null as the JSON dictates, whereas ResponseComments types them as Medium
	 * and long.
	 */
	@Expose @SerializedName("media") private List<Object> media;
	@Expose @SerializedName("dislikes") private Integer dislikes;
	@Expose @SerializedName("isApproved") private Boolean isApproved;
	@Expose @SerializedName("parent") private Object parent;
	@Expose @SerializedName("message") private String message;
	@Expose @SerializedName("isHighlighted") private Boolean isHighlighted;
	@Expose @SerializedName("isDeleted") private Boolean isDeleted;
	@Expose @SerializedName("isDeletedByAuthor") private Boolean isDeletedByAuthor;
	@Expose @SerializedName("userScore") private Integer userScore;
	@Expose @SerializedName("isSpam") private Boolean isSpam;
	@Expose @SerializedName("isEdited") private Boolean isEdited;

	public Author getAuthor(){
		return this.author;
	}
	
	public Integer getDislikes(){
		return this.dislikes;
	}
	
	public Integer getLikes(){
		return this.likes;
	}
 
}

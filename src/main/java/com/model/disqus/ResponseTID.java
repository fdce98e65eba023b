/*
 * Holds the thread record from a lookup reply; callers get only its id, which is a string here,
 * while ResponseComments stores thread ids as long.
 */
package com.model.disqus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResponseTID implements Serializable{

	private static final long serialVersionUID = -3010370383475621174L;
	@Expose private Boolean isDeleted;
	/**
	 * Only clean_title and raw_message use SerializedName; every other field binds to the JSON key
	 * with its own name, so renaming one changes what it reads.
	 */
	@Expose @SerializedName("clean_title") private String cleanTitle;
	@Expose private String category;
	@Expose private Boolean isClosed;
	@Expose private String author;
	@Expose private String signedLink;
	@Expose private Integer posts;
	@Expose private String feed;
	@Expose @SerializedName("raw_message") private String rawMessage;
	@Expose private String link;
	@Expose private String forum;
	@Expose private String title;
	@Expose private Integer likes;
	@Expose private Integer dislikes;
	@Expose private String message;
	@Expose private Boolean canPost;
	@Expose private String createdAt;
	@Expose private String id;
	@Expose private String slug;
	@Expose private Boolean canModerate;
	@Expose private Object highlightedPost;
	@Expose private List<String> identifiers;
	@Expose private Integer userScore;
	@Expose private Boolean userSubscription;

	public String getId(){
		return this.id;
	}
}

/*
 * Holds a vote result: the vote value, the updated Post, and the like, dislike and overall deltas;
 * only vote and post have getters.
 */
package com.model.disqus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseLike implements Serializable {

	@Expose @SerializedName("dislikesDelta") private Integer dislikesDelta;
	@Expose @SerializedName("vote") private Integer vote;
	@Expose @SerializedName("id") private String id;
	@Expose @SerializedName("post") private Post post;
	@Expose @SerializedName("likesDelta") private Integer likesDelta;
	@Expose @SerializedName("delta") private Integer delta;
	
	public Integer getVote(){
		return this.vote;
	}
	
	public Post getPost(){
		return this.post;
	}

}

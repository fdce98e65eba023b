/*
 * Wraps the reply to a vote: a status code and a ResponseLike holding the vote value and the
 * updated Post.
 */
package com.model.disqus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DisqusLikeReply implements Serializable {

	@Expose @SerializedName("code") private Integer code;
	@Expose @SerializedName("response") private ResponseLike response;

	public Integer getCode(){
		return this.code;
	}
 
	public ResponseLike getResponse(){
		return this.response;
	}
 
}

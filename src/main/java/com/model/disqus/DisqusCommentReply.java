/*
 * Wraps the reply to posting a comment: a status code plus the created comment, read from the code
 * and response keys.
 */
package com.model.disqus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DisqusCommentReply implements Serializable {

	@Expose @SerializedName("code") private Integer code;
	@Expose @SerializedName("response") private ResponseComments response;

	public Integer getCode(){
		return this.code;
	}
}

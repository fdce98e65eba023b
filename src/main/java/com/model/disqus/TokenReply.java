/*
 * Maps a token reply, whose snake_case keys follow the OAuth 2.0 token response, onto camelCase
 * fields.
 */
package com.model.disqus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TokenReply implements Serializable {
	@Expose @SerializedName("refresh_token") private String refreshToken;
	@Expose @SerializedName("state") private Object state;
	@Expose @SerializedName("scope") private String scope;
	@Expose @SerializedName("token_type") private String tokenType;
	@Expose @SerializedName("fullname") private String fullname;
	@Expose @SerializedName("username") private String username;
	@Expose @SerializedName("access_token") private String accessToken;
	/**
	 * expiresIn and userId are boxed, so a missing key makes the getter return null, and unboxing
	 * that value throws NullPointerException.
	 */
	@Expose @SerializedName("expires_in") private Integer expiresIn;
	@Expose @SerializedName("user_id") private Integer userId;
	/**
	 * user_image keeps its key spelling as the field name and has no getter.
	 */
	@Expose @SerializedName("user_image") private String user_image;
	
	public String getUsername(){
		return this.username;
	}
	
	public Integer getUserId(){
		return this.userId;
	}
	
	public String getAccessToken(){
		return this.accessToken;
	}
	
	public Integer getExpiresIn(){
		return this.expiresIn;
	}
	
	public String getRefreshToken(){
		return this.refreshToken;
	}
	
}

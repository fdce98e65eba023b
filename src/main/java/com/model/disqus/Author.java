/*
 * Carries a comment author's profile as decoded by Gson; only username, name and avatar have
 * getters, and avatar nests the image links in Avatar and Large.
 */
package com.model.disqus;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Author implements Serializable{

	private static final long serialVersionUID = 2345155481708736204L;
	@Expose private Boolean isAnonymous;
	@Expose private  Double rep;
	@Expose private  Double reputation;
	@Expose private  Boolean disable3rdPartyTrackers;
	@Expose private  String about;
	@Expose private  String name;
	@Expose private  Boolean isPrimary;
	/**
	 * Null when the JSON has no avatar object, so getAvatar().getLarge() needs a null check first.
	 */
	@Expose private  Avatar avatar;
	@Expose private  String id;
	@Expose private  Boolean isPrivate;
	@Expose private  String profileUrl;
	@Expose private  String username;
	@Expose private  String location;
	@Expose private  String joinedAt;
	@Expose private  String url;
	
	public String getUsername(){
		return this.username;
	}
	
	public String getName(){
		return this.name;
	}
	
	public Avatar getAvatar(){
		return this.avatar;
	}
	
}

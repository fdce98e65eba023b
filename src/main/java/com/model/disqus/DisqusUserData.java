/*
 * Holds a user's Disqus session in memory: user id, access and refresh tokens, token expiry and
 * display details. Unlike the reply classes, it has no Gson annotations and is filled only through
 * its setters.
 */
package com.model.disqus;

import java.io.Serializable;
import java.util.Calendar;

public class DisqusUserData implements Serializable {

	private static final long serialVersionUID = -6374714824029013719L;

	private long DisqusUserId;
	/**
	 * Both tokens are plain strings; getDisqusAccessToken returns null until setDisqusAccessToken
	 * has run.
	 */
	private String DisqusAccessToken;
	private String DisqusRefreshToken;
	/**
	 * The setter stores the given Calendar reference, so later changes to the caller's Calendar
	 * also shift this expiry.
	 */
	private Calendar DisqusExpireInDate;
	private String DisqusUsername;
	private String DisqusName;
	private String UserDisqusProfile;
	private String UserFacebook;
	private String UserImage;

	public void setDisqusUserId(long p_user) {
		this.DisqusUserId = p_user;
	}

	public String getDisqusAccessToken() {
		return this.DisqusAccessToken;
	}

	public void setDisqusAccessToken(String a_token) {
		this.DisqusAccessToken = a_token;
	}

	public void setDisqusExpireInDate(Calendar expire_in) {
		this.DisqusExpireInDate = expire_in;
	}

	public String getDisqusRefreshToken() {
		return this.DisqusRefreshToken;
	}

	public void setDisqusRefreshToken(String refresh_token) {
		this.DisqusRefreshToken = refresh_token;
	}

	public Calendar getDisqusExpireInDate() {
		return this.DisqusExpireInDate;
	}

	public void setDisqusUsername(String username) {
		this.DisqusUsername = username;
	}

	public String getDisqusUsername() {
		return this.DisqusUsername;
	}

	public void setDisqusName(String name) {
		this.DisqusName = name;
	}

	public String getDisqusName() {
		return this.DisqusName;
	}

	
	public void setUserDisqusProfile(String user) {
		this.UserDisqusProfile = user;
	}
	
	public String getUserImage(){
		return this.UserImage;
	}
	public void setUserImage(String imgurl){
		this.UserImage = imgurl;
	}
}

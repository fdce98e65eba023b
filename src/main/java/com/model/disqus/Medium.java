/*
 * Describes a media attachment on a comment; only url and html are read back, and metadata nests a
 * Metadata object.
 */
package com.model.disqus;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Medium implements Serializable {

	private static final long serialVersionUID = -2661903169697922187L;
	
	@Expose private String description;
	@Expose private String post;
	/**
	 * thumbnailURL and thumbnailUrl bind to two distinct JSON keys, because Gson matches names
	 * case-sensitively.
	 */
	@Expose private String thumbnailURL;
	@Expose private String url;
	@Expose private String mediaType;
	@Expose private String thumbnailUrl;
	@Expose private String type;
	@Expose private String title; 
	@Expose private String html;
	@Expose private String location;
	@Expose private String forum;
	@Expose private String thread;
	@Expose private String resolvedUrl;
	@Expose private Metadata metadata;
	
	public String getUrl(){
		return this.url;
	}
	
	public String getHtml(){
		return this.html;
	}
}

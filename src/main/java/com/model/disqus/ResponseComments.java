/*
 * Models one comment in a thread as Gson decodes it, plus display state set afterward. setLevel
 * turns the nesting depth into a width and a left margin, and editorImage and contentFormatted
 * hold rendered data. setLevel's layout math depends on StaticData.getWidthBase().
 */
package com.model.disqus;

import android.graphics.Bitmap;
import android.text.Spanned;

import com.app.rmayrink.ms.StaticData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResponseComments implements Serializable {

	private static final long serialVersionUID = -5420446709110689162L;

	@Expose private Boolean isApproved;
	@Expose @SerializedName("raw_message") private String rawMessage;
	@Expose private Author author;
	@Expose private String forum;
	/**
	 * thread, id and parent are primitive long, so a missing or null key leaves 0 rather than
	 * null.
	 */
	@Expose private long thread;
	@Expose private Boolean isFlagged;
	@Expose private long id;
	@Expose private Integer points;
	@Expose private Boolean isSpam;
	@Expose private Integer numReports;
	@Expose private Integer likes;
	@Expose private long parent;
	@Expose private String createdAt;
	@Expose private Boolean isEdited;
	@Expose private String message;
	@Expose private Integer dislikes;
	@Expose private Boolean isDeleted;
	@Expose private Boolean isHighlighted;
	@Expose private String margin;
	@Expose private Boolean isDeletedByAuthor;
	@Expose private List<Medium> media = new ArrayList<Medium>();
	@Expose private Integer level;
	@Expose private String timeago;
	@Expose private Integer width;
	
	/**
	 * Public and not marked Expose, so Gson configured to require Expose neither reads nor writes
	 * them.
	 */
	public Bitmap editorImage = null;
	public Spanned contentFormatted = null;
	
	/**
	 * Indent step per nesting level used by setLevel.
	 */
	Integer basew = 10;
	
	public long getParent(){
		return this.parent;
	}
	
	public void setDislikes(Integer dslks){
		this.dislikes = dslks;
	}
	
	public void setMessage(String m){
		this.message = m;
	}
	
	public Boolean getIsApproved(){
		return this.isApproved;
	}
	
	public void setLikes(Integer num){
		this.likes = num;
	}
	
	public Author getAuthor(){
		return this.author;
	}

	// Nesting level is capped at 6; each level indents the comment by basew.
	public void setLevel(Integer level){
		this.level = level;
		// A null level throws NullPointerException here when it is unboxed.
		if (this.level > 6){
			this.level = 6;
		}
		
		if (this.level==0){
			this.margin = "0,0,0,0";
			this.width = StaticData.getWidthBase(); 
		}else{
			// Example with base 320 and level 3: width 320 - 30 = 290 and margin "30,0,0,0"; level
			// 9 is capped to 6, giving width 260 and margin "60,0,0,0".
			this.width = StaticData.getWidthBase() - (this.basew * this.level);
			this.margin = (StaticData.getWidthBase()-this.width) + ",0,0,0";
		}
	}

	public List<Medium> getMedia(){
		
		return this.media;
	}
	
	public Boolean getIsDeleted(){
		return this.isDeleted;
	}
	
	public Integer getDislikes(){
		return this.dislikes;
	}
	
	public String getRawMessage(){
		return this.rawMessage;
	}
	
	public String getCreatedAt(){
		return this.createdAt;
	}
	
	public long getId(){
		return this.id;
	}
	
	public long getThread(){
		return this.thread;
	}
	
	public Boolean getIsDeletedByAuthor(){
		return this.isDeletedByAuthor;
	}
	
	public Integer getLikes(){
		return this.likes;
	}
	
	public String getMessage(){
		return this.message;
	}
	
	public Boolean getIsSpam(){
		return this.isSpam;
	}
	
	public Integer getLevel(){
		return this.level;
	}

}

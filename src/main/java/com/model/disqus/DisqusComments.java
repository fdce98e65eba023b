/*
 * Wraps a comment-list reply: status code, comments and paging cursor.
 */
package com.model.disqus;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DisqusComments implements Serializable {
	
	private static final long serialVersionUID = -2599810527163248791L;
	@Expose private Integer code;
	/**
	 * Starts empty, so a reply lacking response gives an empty list; an explicit JSON null still
	 * yields null.
	 */
	@Expose private List<ResponseComments> response = new ArrayList<ResponseComments>();
	@Expose private Cursor cursor;
	
	public Integer getCode(){
		return this.code;
	}
	
	public List<ResponseComments> getResponse(){
		return this.response;
	}

}

/*
 * Wraps a thread lookup reply; callers read the thread id through getResponse().getId(), and
 * response is null when the key is absent.
 */
package com.model.disqus;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class DisqusThreadFind implements Serializable{

	private static final long serialVersionUID = 2202832481974916667L;
	@Expose private Integer code;
	@Expose private ResponseTID response;
	
	public Integer getCode(){
		return this.code;
	}

	public ResponseTID getResponse(){
		return this.response;
	}
}

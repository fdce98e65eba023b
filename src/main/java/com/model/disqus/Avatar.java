/*
 * Groups an author's avatar variants; getLarge exposes the large image, whose permalink is read
 * through Large, while small has no getter.
 */
package com.model.disqus;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Avatar implements Serializable{
	
	private static final long serialVersionUID = -5713733016558656602L;
	
	@Expose private  Large large;
	@Expose private  String cache;
	@Expose private  Boolean isCustom;
	@Expose private  Small small;
	@Expose private  String permalink;

	public Large getLarge(){
		return this.large;
	}
}

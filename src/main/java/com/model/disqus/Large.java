/*
 * Holds one avatar size; getPermalink returns the image link read from the permalink key, or null
 * if it is absent.
 */
package com.model.disqus;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Large implements Serializable {
	
	private static final long serialVersionUID = -3774057009058526275L;
	@Expose private String cache;
	@Expose private String permalink;

	public String getPermalink(){
		return this.permalink;
	}
}

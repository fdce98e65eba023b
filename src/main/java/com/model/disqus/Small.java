/*
 * Holds the small avatar size, with cache and permalink keys but no getters.
 */
package com.model.disqus;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Small implements Serializable {
	
	private static final long serialVersionUID = -2967886523078987257L;
	@Expose private String cache;
	@Expose private String permalink;
	
}

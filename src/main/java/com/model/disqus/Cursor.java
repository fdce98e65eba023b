/*
 * Holds paging state sent with a comment list; prev and total are typed Object, so Gson stores any
 * JSON value there, with numbers as Double.
 */
package com.model.disqus;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Cursor implements Serializable{

	private static final long serialVersionUID = -4847470378958229827L;
	@Expose private Object prev;
	@Expose private String next;
	@Expose private Boolean hasPrev;
	@Expose private Boolean hasNext;
	@Expose private String id;
	@Expose private Object total;
	@Expose private Boolean more;
}

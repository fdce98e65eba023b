/*
 * Holds a media item's metadata; the create_method key maps to createMethod, and neither field has
 * a getter.
 */
package com.model.disqus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Metadata implements Serializable{

	private static final long serialVersionUID = -868772172303557618L;
	@Expose private String thumbnail;
	@Expose @SerializedName("create_method") private String createMethod;
}

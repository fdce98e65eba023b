/*
 * Describes one category entry as Gson reads it; the JSON keys match the field names, so
 * post_count keeps its snake_case spelling.
 */
package com.model.categorias;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Category implements Serializable {
	
	@Expose private Integer id;
	@Expose private String slug;
	@Expose private String title;
	@Expose private String description;
	@Expose private Integer parent;
	/**
	 * Read through getPostCount; renaming this field changes the JSON key it binds to.
	 */
	@Expose private Integer post_count;
	
	public Integer getId(){
		return id;
	}
	
	public void setSlug(String slug){
		this.slug = slug;
	}
	
	public String getSlug(){
		return this.slug;
	}
	
	public String getTitle(){
		return this.title;
	}
	
	public String getDescription(){
		return this.description;
	}
	
	public Integer getPostCount(){
		return this.post_count;
	}
	
}

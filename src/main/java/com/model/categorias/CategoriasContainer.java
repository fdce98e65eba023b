/*
 * Holds the top-level category list reply: a status string, a count, and the category list Gson
 * fills from the categories key.
 */
package com.model.categorias;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CategoriasContainer implements Serializable{
	@Expose private String status;
	@Expose private Integer count;
	@Expose private List<Category> categories = new ArrayList<Category>();
	
	public List<Category> getCategories(){
		return categories;
	}
}

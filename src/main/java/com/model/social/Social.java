/*
 * Holds one entry of the social grid in four plain fields. Each field has a setter and getter with
 * no checks, so a field never set reads as 0 or null.
 */
package com.model.social;

import java.io.Serializable;

/**
 * One entry of the social grid: icon, title, link and description.
 */
public class Social implements Serializable {

	/**
	 * An explicit version id keeps stored entries readable after recompiling, as long as the
	 * fields' names and types stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private int icon;
	private String title;
	private String link;
	private String description;

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitle() {
		return this.title;
	}

	public int getIcon() {
		return this.icon;
	}

	public String getLink() {
		return this.link;
	}

	public String getDescription() {
		return this.description;
	}
}

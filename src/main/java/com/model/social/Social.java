package com.model.social;

import java.io.Serializable;

/**
 * One entry of the social grid: icon, title, link and description.
 */
public class Social implements Serializable {

	private static final long serialVersionUID = 1L;

	private int icon;
	private String title;
	private String link;
	private String description;

	public void a(int icon) {
		this.icon = icon;
	}

	public void a(String title) {
		this.title = title;
	}

	public void b(String link) {
		this.link = link;
	}

	public void c(String description) {
		this.description = description;
	}

	public String a() {
		return this.title;
	}

	public int b() {
		return this.icon;
	}

	public String c() {
		return this.link;
	}

	public String d() {
		return this.description;
	}
}

/*
 * Pager adapter for a post screen: page 0 is the PostViewFragment created for the post in the
 * constructor, page 1 is the comments page. Posts whose URL ends in .jpg, .jpeg or .png get only
 * the first page.
 */
package com.app.rmayrink.ms.postview;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.model.posts.Post;

/**
 * @category PostView
 */
public class PostViewFragmentAdapter extends FragmentStatePagerAdapter {

	private CommentsFragment commentsFragment = null;
	private PostViewFragment postViewFragment = null;
	
	private boolean HasComments = false;
	/**
	 * Page count reported by getCount; set to 1 for image posts and 2 otherwise in the
	 * constructor.
	 */
	private int total = 2;
	
	public PostViewFragmentAdapter(FragmentManager fm, Post post) {
		super(fm);
		postViewFragment = new PostViewFragment();
		postViewFragment.addPost(post);
		
		// Tratar a adicao de comentaros
		if(post != null 
				&& post.getUrl() != null 
				&& (post.getUrl().toLowerCase().endsWith(".jpg") || post.getUrl().toLowerCase().endsWith(".jpeg") || post.getUrl().toLowerCase().endsWith(".png"))){
			HasComments = false;
			total = 1;
		}
		else{
			HasComments = true;
			total = 2;
		}
	}
	
	public CommentsFragment getCommentsFragment(){
		// Created on first request and reused afterwards; getItem hands out this same field for
		// page 1.
		if(commentsFragment == null) commentsFragment = new CommentsFragment();
		return commentsFragment;
	}
	
	@Override
	public Fragment getItem(int pos) {
		Fragment fragment = null;
		switch(pos){
			case 0:
				fragment = postViewFragment;
				break;
			case 1:
				fragment = commentsFragment;
				break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return total;
	}
	
	public PostViewFragment getPostViewFragment(){
		return postViewFragment;
	}
	
	
}

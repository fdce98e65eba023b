/*
 * Shows a grid of social links and refills it each time the fragment resumes. onCreateView builds
 * the grid, attaches OnSocialClick and binds a SocialAdapter to the empty socialArray. onResume
 * then builds six Social entries and copies them into that same list, so onCreateView must have
 * run first. Changing the shared list and calling notifyDataSetChanged updates the grid without
 * making a new adapter.
 */
package com.app.rmayrink.ms.social;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.app.rmayrink.ms.R;
import com.app.rmayrink.ms.StaticData;
import com.model.social.Social;

import java.util.ArrayList;
import java.util.List;

public class SocialFragment extends Fragment {

	private View rootView;
	private GridView gridView;
	public List<Social> socialArray = null;
	public SocialAdapter arrayAdapter;
	private boolean first = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.gridview, container, false);
		gridView = (GridView) rootView.findViewById(R.id.gridView);
		gridView.setTextFilterEnabled(true);
		gridView.setClickable(true);
		gridView.setOnItemClickListener(new OnSocialClick());
		
		gridView.setScrollingCacheEnabled(true);
		// AUTO_FIT fits as many 320dp columns as the width allows and stretches them to fill it.
		// For example, 700dp of width with 4dp spacing gives (700 + 4) / (320 + 4) = 2 columns.
		gridView.setNumColumns(GridView.AUTO_FIT);
		gridView.setColumnWidth(StaticData.getDp(320));
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setVerticalSpacing(StaticData.getDp(4));
		gridView.setHorizontalSpacing(StaticData.getDp(4));

		// This list backs the adapter; onResume changes it in place rather than replacing it.
		socialArray = new ArrayList<Social>();
		arrayAdapter = new SocialAdapter(rootView.getContext(), R.layout.simple_item, socialArray);
		gridView.setAdapter(arrayAdapter);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			List<Social> sociais = new ArrayList<Social>();
			Social face = new Social();
			Social twit = new Social();
			Social contact = new Social();
			Social blog = new Social();
			Social insta = new Social();
			Social youtube = new Social();

			face.setIcon(R.drawable.facebook);
			twit.setIcon(R.drawable.twitter);
			youtube.setIcon(R.drawable.youtube);
			contact.setIcon(R.drawable.email);
			insta.setIcon(R.drawable.instagram);
			blog.setIcon(R.drawable.logobw);

			face.setTitle(rootView.getContext().getString(R.string.facebook));
			twit.setTitle(rootView.getContext().getString(R.string.twitter));
			contact.setTitle(rootView.getContext().getString(R.string.faleconosco));
			blog.setTitle(rootView.getContext().getString(R.string.app_name));
			insta.setTitle(rootView.getContext().getString(R.string.instagram));
			youtube.setTitle(rootView.getContext().getString(R.string.youtube));

			face.setDescription(rootView.getContext().getString(R.string.facebook_desc));
			twit.setDescription(rootView.getContext().getString(R.string.twitter_desc));
			contact.setDescription(rootView.getContext().getString(R.string.faleconosco_desc));
			blog.setDescription(rootView.getContext().getString(R.string.blog_desc));
			insta.setDescription(rootView.getContext().getString(R.string.instagram_desc));
			youtube.setDescription(rootView.getContext().getString(R.string.youtube_desc));

			face.setLink("https://www.facebook.com/exampleapp");
			twit.setLink("https://twitter.com/examplewebuser");
			blog.setLink("http://www.exampleapp.example");
			// This link has no "http" but contains "@", so tapping it opens mail.
			contact.setLink("support@mail.example");
			insta.setLink("http://instagram.com/exampleuser");
			youtube.setLink("http://www.youtube.com/exampleuser");

			// The order of these calls sets the display order: blog, Facebook, Twitter, YouTube,
			// Instagram, contact.
			sociais.add(blog);
			sociais.add(face);
			sociais.add(twit);
			sociais.add(youtube);
			sociais.add(insta);
			sociais.add(contact);
			// Clearing first keeps the grid at six items instead of adding six more on every
			// resume. The list is only touched after all entries are built, so an exception above
			// leaves the grid as it was.
			socialArray.clear();
			for(Social s : sociais){
				socialArray.add(s);
			}
			arrayAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

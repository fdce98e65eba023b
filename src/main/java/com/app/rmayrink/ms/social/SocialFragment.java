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
		// AUTO_FIT with a 320 dp column width fits as many columns as the width allows.
		// STRETCH_COLUMN_WIDTH then widens them to fill the remaining space.
		gridView.setNumColumns(GridView.AUTO_FIT);
		gridView.setColumnWidth(StaticData.getDp(320));
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setVerticalSpacing(StaticData.getDp(4));
		gridView.setHorizontalSpacing(StaticData.getDp(4));

		// The adapter keeps a reference to this list, so later updates must change its contents,
		// not assign a new list.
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

			face.a(R.drawable.facebook);
			twit.a(R.drawable.twitter);
			youtube.a(R.drawable.youtube);
			contact.a(R.drawable.email);
			insta.a(R.drawable.instagram);
			blog.a(R.drawable.logobw);

			face.a(rootView.getContext().getString(R.string.facebook));
			twit.a(rootView.getContext().getString(R.string.twitter));
			contact.a(rootView.getContext().getString(R.string.faleconosco));
			blog.a(rootView.getContext().getString(R.string.app_name));
			insta.a(rootView.getContext().getString(R.string.instagram));
			youtube.a(rootView.getContext().getString(R.string.youtube));

			face.c(rootView.getContext().getString(R.string.facebook_desc));
			twit.c(rootView.getContext().getString(R.string.twitter_desc));
			contact.c(rootView.getContext().getString(R.string.faleconosco_desc));
			blog.c(rootView.getContext().getString(R.string.blog_desc));
			insta.c(rootView.getContext().getString(R.string.instagram_desc));
			youtube.c(rootView.getContext().getString(R.string.youtube_desc));

			face.b("https://www.facebook.com/exampleapp");
			twit.b("https://twitter.com/examplewebuser");
			blog.b("http://www.exampleapp.example");
			contact.b("support@mail.example");
			insta.b("http://instagram.com/exampleuser");
			youtube.b("http://www.youtube.com/exampleuser");

			// The order of these adds is the order shown in the grid.
			sociais.add(blog);
			sociais.add(face);
			sociais.add(twit);
			sociais.add(youtube);
			sociais.add(insta);
			sociais.add(contact);
			// The list is cleared and refilled on every resume, so coming back to the fragment
			// does not duplicate entries. notifyDataSetChanged then redraws the grid.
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

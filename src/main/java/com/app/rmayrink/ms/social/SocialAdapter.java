/*
 * Binds Social items to rows of the simple_item_image layout, showing icon, title and description.
 * Each row's link is kept in a ViewHolder stored as the row's tag, so the click listener can read
 * it.
 */
package com.app.rmayrink.ms.social;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.rmayrink.ms.R;
import com.model.social.Social;

import java.util.List;

public class SocialAdapter extends ArrayAdapter {
	
	private LayoutInflater mInflater;
	
	public SocialAdapter(Context context, int resource, List objects) {
		super(context, resource, objects);
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view already holds its ViewHolder, so the id lookups run only when a row is
		// first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.simple_item_image, null);
			holder.image = (ImageView)convertView.findViewById(R.id.icon);
			holder.title = (TextView)convertView.findViewById(R.id.title);
			holder.desc = (TextView)convertView.findViewById(R.id.desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		Social social = (Social) this.getItem(position);
		// When the item is null, the holder keeps the values of the row it was recycled from.
		if(social!=null){
			holder.url = social.getLink();
			holder.title.setText(social.getTitle());
			holder.desc.setText(social.getDescription());
			holder.image.setImageResource(social.getIcon());
		}
		return convertView;
	}
	
	public class ViewHolder {
		ImageView image;
		TextView title;
		TextView desc;
		/**
		 * Link of the bound item, read by OnSocialClick on tap.
		 */
		String url;
	}
}

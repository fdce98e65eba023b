/*
 * Opens the link of a tapped grid item: a link containing "@" starts a mail compose chooser, one
 * starting with "http" (which also covers "https") opens in a viewer, and any other link does
 * nothing. The link comes from the ViewHolder that SocialAdapter stores as the row's tag.
 */
package com.app.rmayrink.ms.social;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

public class OnSocialClick implements AdapterView.OnItemClickListener {
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
		Context context = arg0.getContext();
		SocialAdapter.ViewHolder holder = (SocialAdapter.ViewHolder) view.getTag();
		String url = holder.url;
		Intent i = null;
		if(url.contains("@")){
			i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",url, null));
			i.putExtra(Intent.EXTRA_SUBJECT, "Bug Report - Example App");
	        i.putExtra(Intent.EXTRA_TEXT   , "");
	        context.startActivity(Intent.createChooser(i, "Enviar o e-mail usando..."));
		}else if(url.startsWith("http")){
			i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(i);
		}
		
	}

}

package com.app.rmayrink.ms;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows HTML text in the about layout. setText must be called before the view is created; it keeps
 * the text in the arguments too, so a recreated fragment gets it back.
 */
public class AboutFragment extends Fragment {

	private String text;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.about, container, false);    
        TextView tv = (TextView) rootView.findViewById(R.id.content);
        // Without setText there are no arguments and this fails. Each _VERSION_ token is replaced
        // before the HTML is parsed.
        text = getArguments().getString("text");
        tv.setText(Html.fromHtml(text.replace("_VERSION_", StaticData.getVersion())));
        return rootView;
    }

	public void setText(String string) {
		text = string;
		Bundle args = new Bundle();
		args.putString("text", string);
		setArguments(args);
	}
}

/*
 * ArrayAdapter built with resource id 0 and no items, holding a LayoutInflater for the given
 * context.
 */
package com.app.rmayrink.ms;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

public class MenuAdapter extends ArrayAdapter {

	private LayoutInflater mInflater;

	public MenuAdapter(Context context) {
		super(context, 0);
		mInflater = LayoutInflater.from(context);
	}
}

package com.vellevan.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Rows of the store's music folder tab, one song file name each. The rows hold no focusable view,
 * so the list's item click still fires.
 */
public class MusicFolderAdapter extends ArrayAdapter<String> {

	public MusicFolderAdapter(Context context, ArrayList<String> names) {
		// The given list backs the adapter, so changes to it show after notifyDataSetChanged.
		super(context, android.R.layout.simple_list_item_1, names);
	}
}

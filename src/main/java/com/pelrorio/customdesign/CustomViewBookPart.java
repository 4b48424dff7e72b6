/*
 * Inflates the part_story layout into a RelativeLayout row and keeps its three child views in
 * public fields for BookPartAdapter to fill.
 */
package com.pelrorio.customdesign;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrorio.wutheringheights.R;

public class CustomViewBookPart extends RelativeLayout {

	public ImageView ivStatus;

	public TextView  tvContentPart;

	public RelativeLayout rlPartStory;

	public CustomViewBookPart(Context context) {
		super(context);

		((LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.part_story,
				this, true);

		// The layout is attached to this view, so these lookups find its children; they run once
		// per row, and recycled rows skip them.
		ivStatus = (ImageView) findViewById(R.id.ivStatus);
		
		tvContentPart = (TextView) findViewById(R.id.tvContentPart);

		rlPartStory = (RelativeLayout) findViewById(R.id.rlPartStory);

	}

}

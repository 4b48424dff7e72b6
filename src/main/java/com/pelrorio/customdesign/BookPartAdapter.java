/*
 * Builds list rows for book parts: each NameBook becomes a CustomViewBookPart whose text, status
 * icon and background come from that part. ListPart sets each part's status and passes its list
 * in, and the adapter reads that same list by position.
 */
package com.pelrorio.customdesign;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrorio.object.NameBook;
import com.pelrorio.wutheringheights.Constant;
import com.pelrorio.wutheringheights.R;

import java.util.ArrayList;

public class BookPartAdapter extends ArrayAdapter<NameBook> {

	Context context;
	int resource;
	ArrayList<NameBook> array;

	/**
	 * Holds the element from the latest getView call, so it is shared across calls rather than
	 * kept per row.
	 */
	NameBook bookPart;

	Constant ct = new Constant();

	public BookPartAdapter(Context context, int textViewResourceId,
			ArrayList<NameBook> objects) {
		super(context, textViewResourceId, objects);

		this.context = context;
		this.resource = textViewResourceId;
		this.array = objects;

	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View workView = convertView;
		// The casts below assume that any recycled view was built here as a CustomViewBookPart.
		if (workView == null)
			workView = new CustomViewBookPart(getContext());

		// A null element leaves a recycled row showing its old content.
		bookPart = array.get(position);

		if (bookPart != null) {

			ImageView ivStatus = ((CustomViewBookPart) workView).ivStatus;
			TextView tvContentPart = ((CustomViewBookPart) workView).tvContentPart;
			RelativeLayout rlPartStory = ((CustomViewBookPart) workView).rlPartStory;

			tvContentPart.setText(bookPart.getContentPart());
			
			// Status 2 shows the bookmark icon and 1 the reading icon, and any other value shows
			// the plain icon.
			if (bookPart.getStatus() == 2) {
				ivStatus.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.book_mark));
			} else if (bookPart.getStatus() == 1) {
				ivStatus.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.book_reading));
			} else {
				ivStatus.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.book_dos));
			}
			
			// Rows alternate by id: for example, id 3 gives bg_part_item_one and id 4 gives
			// bg_part_item_two, and ReadJson numbers parts from 1.
			if (bookPart.getId() % 2 != 0) {
				rlPartStory.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.bg_part_item_one));
			} else {
				rlPartStory.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.bg_part_item_two));
			}

		}

		return workView;
	}

}

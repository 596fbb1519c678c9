/*
 * Supplies level buttons for a grid of level choices shared by the jigsaw and gallery level
 * screens. Each button's lock state comes from JigsawDB using the 1-based level number. Unlocked
 * levels show their image and forward clicks to whichever chooser activity matches image_mode,
 * while locked ones show a lock image.
 */
package com.dalreza.jigsaw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.dalreza.jigsaw.ChooseGalleryLevelActivity;
import com.dalreza.jigsaw.ChooseLevelActivity;
import com.dalreza.jigsaw.JigsawDB;
import com.dalreza.jigsaw.R;
import com.dalreza.jigsaw.util.Constants;
import com.dalreza.jigsaw.util.Utilities;

public class LevelGridAdapter extends BaseAdapter {
	private int[] mLevelRes;
	private Context mContext;
	private int mNoOfLevels;

	public LevelGridAdapter(Context c, int[] levelRes, int noOfLevels) {
		mContext = c;
		this.mLevelRes = levelRes;
		this.mNoOfLevels = noOfLevels;
	}

	@Override
	public int getCount() {
		return mNoOfLevels;
	}

	@Override
	public Object getItem(int position) {
		return mLevelRes[position];
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageButton imageView = new ImageButton(mContext);

		// Level numbers are the position plus one; the status string is compared ignoring case, so
		// any value other than unlocked shows the lock.
		if (JigsawDB.getInstance(mContext)
				.getLockStatus(position + 1)
				.equalsIgnoreCase("unlocked")) {
			imageView.setImageResource(mLevelRes[position]);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The context is cast to the chooser for the current image_mode, so the
					// adapter must be created by that activity.
					if (Utilities.getSharedPrefernces(mContext,
							"image_mode") == Constants.JIGSAW_MODE) {

						((ChooseLevelActivity) mContext)
								.onGridClick(position + 1);
					} else {
						((ChooseGalleryLevelActivity) mContext)
								.onGridClick(position + 1);
					}
				}
			});
		}
		else{
			imageView.setImageResource(R.drawable.lock);
			imageView.setClickable(false);
		}

		imageView.setBackgroundResource(R.color.transparent);
		imageView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.WRAP_CONTENT,
				AbsListView.LayoutParams.WRAP_CONTENT));

		return imageView;
	}

	/**
	 * Updates the row count before notifying, so the grid can show a different number of levels;
	 * mLevelRes must still hold at least that many entries.
	 */
	public void notifyDataSetChanged(int noOfLevels) {
		this.mNoOfLevels = noOfLevels;
		super.notifyDataSetChanged();
	}
}

/*
 * Binds level statistics to the rows of a list, one row per level, showing its number, best score
 * and best time. Rows reuse inflated views through a ViewHolder stored as the view's tag.
 */
package com.dalreza.jigsaw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalreza.jigsaw.R;
import com.dalreza.jigsaw.pojo.StatisticsPojo;

import java.util.List;

public class StatisticsAdapter extends BaseAdapter {

	Context context;
	List<StatisticsPojo> mItems;
	private int mNoOfLevels;

	public StatisticsAdapter(Context context, List<StatisticsPojo> items,
			int noOfLevels) {
		this.context = context;
		mItems = items;
		mNoOfLevels = noOfLevels;
	}

	/* private view holder class */
	private class ViewHolder {
		TextView level;
		TextView score;
		TextView time;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.stats_list_item, null);
			holder = new ViewHolder();

			holder.level = convertView.findViewById(R.id.list_level);
			holder.score = convertView.findViewById(R.id.list_score);
			holder.time = convertView.findViewById(R.id.list_time);

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// Rows are read by position from mItems while getCount returns mNoOfLevels, so the list
		// must hold at least that many entries.
		StatisticsPojo item = mItems.get(position);

		holder.level.setText(item.getLevel() + "");
		
		String time = item.getBestTime().toString();
		
		// A time of "0" is treated as no result: score 0 with time 0 shows NA, score 0 with time
		// 35 shows 0, and any nonzero score is shown as it is.
		holder.score.setText(item.getBestScore().toString().equalsIgnoreCase("0") ? (time.equalsIgnoreCase("0") ? "NA" : "0") : item.getBestScore().toString());
		holder.time.setText(time.equalsIgnoreCase("0") ? "NA" : item.getBestTime().toString());
		return convertView;
	}

	@Override
	public int getCount() {
		return mNoOfLevels;
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf returns the position of the first equal element, so the id equals the position
		// unless an earlier entry is equal to this one.
		return mItems.indexOf(getItem(position));
	}

}

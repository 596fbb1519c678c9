/*
 * Shows best scores and times for gallery puzzles in two lists, one for easy mode and one for
 * difficult mode, loaded off the UI thread. onCreate records gallery as the current image mode,
 * binds the views, then starts ShowListAyncTask. That task shows progress bars and reads both stat
 * lists and the level count from JigsawDB. In onPostExecute it shows either the lists or the
 * no-levels texts. The task stores its results in the activity's fields, which are read only after
 * doInBackground has returned.
 */
package com.dalreza.jigsaw;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalreza.jigsaw.adapter.StatisticsAdapter;
import com.dalreza.jigsaw.pojo.StatisticsPojo;
import com.dalreza.jigsaw.util.Constants;
import com.dalreza.jigsaw.util.Utilities;

import java.util.ArrayList;

public class StatisticsGallery extends Activity {

	private Context mContext;
	private ProgressBar mProgressBarEasy;
	private ProgressBar mProgressBarDifficult;
	private ListView mLevelnamesEasy;
	private ListView mLevelnamesDifficult;
	private StatisticsAdapter mAdapterEasy;
	private StatisticsAdapter mAdapterDifficult;
	private JigsawDB mJigsawDB;
	private ArrayList<StatisticsPojo> mLevelStatsEasy;
	private ArrayList<StatisticsPojo> mLevelStatsDifficult;
	private int mNoOfLevels;
	private TextView mNoLevelsEasy;
	private TextView mNoLevelsDifficult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.statistics);
		mContext = this;
		// StatisticsTabActivity uses image_mode as the tab index when it resumes, so opening this
		// screen makes its tab the one reselected later.
		Utilities.setSharedPrefernces(mContext, "image_mode", Constants.GALLERY_MODE);
		// Views must be bound before setAdapter, because starting the task runs onPreExecute at
		// once, and it touches the progress bars and lists.
		setReferenes();
		setAdapter();
	}

	private void setReferenes() {
		mLevelnamesEasy = findViewById(R.id.level_list_easy);
		mLevelnamesDifficult = findViewById(R.id.level_list_difficult);
		mJigsawDB = JigsawDB.getInstance(this);
		mProgressBarEasy = findViewById(R.id.progressBar_easy);
		mProgressBarDifficult = findViewById(R.id.progressBar_difficult);
		mNoLevelsEasy = findViewById(R.id.no_levels_easy);
		mNoLevelsDifficult = findViewById(R.id.no_levels_difficult);
	}

	private void setAdapter() {

		new ShowListAyncTask().execute();

	}

	class ShowListAyncTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressBarEasy.setVisibility(View.VISIBLE);
			mProgressBarDifficult.setVisibility(View.VISIBLE);
			mLevelnamesEasy.setVisibility(View.GONE);
			mLevelnamesDifficult.setVisibility(View.GONE);

		}

		@Override
		protected Integer doInBackground(Void... params) {
			// The mode preference is set just before each query, so the first getAllEntries call
			// runs under easy mode and the second under difficult mode; the stored mode stays
			// difficult after the task.
			Utilities.setSharedPrefernces(mContext, "mode", Constants.EASY_MODE);
			mLevelStatsEasy = mJigsawDB.getAllEntries();
			Utilities.setSharedPrefernces(mContext, "mode", Constants.DIFFICULT_MODE);
			mLevelStatsDifficult = mJigsawDB.getAllEntries();
			mNoOfLevels = mJigsawDB.noOfLevels();
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			mProgressBarEasy.setVisibility(View.GONE);
			mProgressBarDifficult.setVisibility(View.GONE);
			// A level count of zero or less hides both lists and shows the no-levels texts instead
			// of any rows.
			if (mNoOfLevels <= 0) {
				mLevelnamesEasy.setVisibility(View.GONE);
				mLevelnamesDifficult.setVisibility(View.GONE);
				mNoLevelsEasy.setVisibility(View.VISIBLE);
				mNoLevelsDifficult.setVisibility(View.VISIBLE);
			} else {
				mNoLevelsEasy.setVisibility(View.GONE);
				mNoLevelsDifficult.setVisibility(View.GONE);
				mLevelnamesEasy.setVisibility(View.VISIBLE);
				mLevelnamesDifficult.setVisibility(View.VISIBLE);
				// An adapter is attached only for a non-null, non-empty list, and its row count is
				// mNoOfLevels rather than the list size.
				if (mLevelStatsEasy != null && mLevelStatsEasy.size() != 0) {
					mAdapterEasy = new StatisticsAdapter(mContext,
							mLevelStatsEasy, mNoOfLevels);
					mLevelnamesEasy.setAdapter(mAdapterEasy);
				}
				if (mLevelStatsDifficult != null
						&& mLevelStatsDifficult.size() != 0) {
					mAdapterDifficult = new StatisticsAdapter(mContext,
							mLevelStatsDifficult, mNoOfLevels);
					mLevelnamesDifficult.setAdapter(mAdapterDifficult);
				}
			}
		}
	}
}
